package se.belleto.calritix.feature.accountmanager.common

import androidx.fragment.app.Fragment
import se.belleto.calritix.ui.dialog.OakConfirmationDialog

/**
 * Done in the closing dialog of an open-account or extension flow: an opened account is shown among
 * the accounts ([openNewAccount] false); otherwise the flow closes and goes back to where it was started.
 */
class DoneDialogConfirmListener(
    private val openNewAccount: Boolean,
    private val fragment: Fragment,
    private val view: OpenAccountConfirmationView,
) : OakConfirmationDialog.OakConfirmationDialogListener {
    override fun onConfirm() {
        if (openNewAccount) fragment.activity?.finish() else OpenAccountConfirmationView.showAccountManagerAndFinish(fragment)
    }
}
