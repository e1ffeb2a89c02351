package se.belleto.calritix.lending.mortgage.mortgagenew.presentation.decisions.yellow

import android.os.Bundle
import androidx.navigation.NavArgs

/**
 * The tips to show while a mortgage application is pending, under the keys the pending decision's
 * `LoanPendingFragmentDirections.ToPMFPendingTipsFragment` writes them.
 */
data class PMFPendingTipsFragmentArgs(
    val showReTip: Boolean,
    val showTemporaryLoanTip: Boolean,
    val showInsuranceTip: Boolean,
    val showCoApplicantRequiredTip: Boolean,
    val showPotentialCoApplicantRequiredTip: Boolean,
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = PMFPendingTipsFragmentArgs(
            bundle.getBoolean("showREBullet"),
            bundle.getBoolean("showTempLoanBullet"),
            bundle.getBoolean("showInsuranceBullet"),
            bundle.getBoolean("showCoAppBullet"),
            bundle.getBoolean("showPotentialCoAppBullet"),
        )
    }
}
