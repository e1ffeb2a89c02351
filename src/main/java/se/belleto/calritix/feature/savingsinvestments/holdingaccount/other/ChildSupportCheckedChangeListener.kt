package se.belleto.calritix.feature.savingsinvestments.holdingaccount.other

import android.os.Bundle
import androidx.fragment.app.FragmentResultListener
import se.belleto.calritix.core.ui.util.AlertDialogFragment

/**
 * The answer of the dialog asking to leave the fund allocation unsaved: leaving closes the screen (or opens the
 * main menu item picked); staying keeps it.
 */
class ChildSupportCheckedChangeListener(private val activity: FundAllocationEditActivity) : FragmentResultListener {
    override fun onFragmentResult(requestKey: String, result: Bundle) {
        if (AlertDialogFragment.getClickType(result) == AlertDialogFragment.ClickType.POSITIVE) {
            activity.navigateToPendingMainMenuItem()
        }
    }
}
