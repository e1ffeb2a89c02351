package se.belleto.calritix.lending.ucl.presentation.decisions.yellow

import android.os.Bundle
import androidx.core.os.BundleCompat
import androidx.navigation.NavArgs

/** The arguments of the pending screen: which application it shows and whether it was just sent. */
data class LoanPendingFragmentArgs(val screenType: LoanPendingScreenType) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): LoanPendingFragmentArgs = LoanPendingFragmentArgs(
            requireNotNull(BundleCompat.getParcelable(bundle, "screenType", LoanPendingScreenType::class.java))
        )
    }
}
