/*
 * Gives implementers a default method that shows a non-cancelable "done" dialog. The dialog's
 * confirm handling goes to DoneDialogConfirmListener. The companion function marks the start page
 * stale, restarts the account manager on a cleared task and finishes the current activity.
 */
package se.belleto.calritix.feature.accountmanager.common

import android.content.Intent
import androidx.fragment.app.Fragment
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.navigation.paymentTransfer.AccountManagerNavigation
import se.belleto.calritix.lib.startpagesection.MainPageEvent
import se.belleto.calritix.lib.startpagesection.MainPageEvents
import se.belleto.calritix.lib.startpagesession.StartPageSession
import se.belleto.calritix.lib.storages.navigation.NavigationConfigs
import se.belleto.calritix.ui.dialog.OakConfirmationDialog
import se.belleto.calritix.ui.utils.OakText

interface OpenAccountConfirmationView {

    /**
     * isCancelable is false, so back presses and touches outside do not dismiss the dialog. The
     * dialog is attached to the fragment's child fragment manager under "OAK_CONFIRMATION_DIALOG".
     */
    fun showDoneDialog(fragment: Fragment, message: OakText, openNewAccount: Boolean) {
        OakConfirmationDialog
            .newInstanceWithDefaults(
                title = OakText(fragment.getString(R.string.generic_done_exclamation)),
                subtitle = message,
                contentTitle = OakText(""),
                content = OakText(""),
                buttonText = OakText(fragment.getString(R.string.generic_done))
            )
            .also { dialog ->
                dialog.isCancelable = false
                // The listener receives openNewAccount, the fragment and this implementer. What
                // happens on confirm is decided there.
                dialog.confirmListener = DoneDialogConfirmListener(openNewAccount, fragment, this)
                dialog.show(fragment.childFragmentManager, "OAK_CONFIRMATION_DIALOG")
            }
    }

    companion object {
        fun showAccountManagerAndFinish(fragment: Fragment) {

            // Which refresh signal is sent depends on the new-navigation flag: a START_DIRTY
            // event, or StartPageSession.invalidate.
            if (NavigationConfigs.ShowNewNavigation.isEnabled()) {
                MainPageEvents.post(MainPageEvent.START_DIRTY)
            } else {
                StartPageSession.invalidate(2)
            }

            // Go back to account manager
            val intent = AccountManagerNavigation.createAccountManagerIntent(fragment.requireContext())
            // setFlags overwrites any flags the intent already had instead of adding to them.
            intent.setFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP or
                        Intent.FLAG_ACTIVITY_CLEAR_TASK
            )
            fragment.startActivity(intent)
            // activity is read with a safe call, so nothing is finished when the fragment is
            // already detached.
            fragment.activity?.finish()
        }
    }
}
