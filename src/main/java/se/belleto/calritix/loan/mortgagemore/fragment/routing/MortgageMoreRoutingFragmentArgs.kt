package se.belleto.calritix.loan.mortgagemore.fragment.routing

import android.os.Bundle
import androidx.core.os.BundleCompat
import androidx.navigation.NavArgs
import se.belleto.calritix.loan.common.model.Loan

/** The arguments of the routing page: the case ([loan]) it follows up, when opened from the loans overview. */
data class MortgageMoreRoutingFragmentArgs(val loan: Loan? = null) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = MortgageMoreRoutingFragmentArgs(BundleCompat.getParcelable(bundle, "loan", Loan::class.java))
    }
}
