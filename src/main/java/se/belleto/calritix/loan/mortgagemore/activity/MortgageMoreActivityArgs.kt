package se.belleto.calritix.loan.mortgagemore.activity

import android.os.Bundle
import androidx.core.os.BundleCompat
import androidx.navigation.NavArgs
import se.belleto.calritix.loan.common.model.Loan

/**
 * The arguments of the Mortgage More flow: the [loan] (case) it follows up, if any, and whether it opens from the
 * loans overview ([isOriginLoanOverview]: the follow-up of a case; otherwise the application).
 */
data class MortgageMoreActivityArgs(
    val loan: Loan? = null,
    val isOriginLoanOverview: Boolean = false,
) : NavArgs {
    fun toBundle(): Bundle = Bundle().apply {
        putParcelable("loan", loan)
        putBoolean("isOriginLoanOverview", isOriginLoanOverview)
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): MortgageMoreActivityArgs = MortgageMoreActivityArgs(
            BundleCompat.getParcelable(bundle, "loan", Loan::class.java),
            bundle.getBoolean("isOriginLoanOverview", false),
        )
    }
}
