/*
 * Connects two callbacks for the waiting screen. An activity result updates the confirmation
 * dialog that the fragment's parent fragment manager holds under a tag. Tapping the toolbar help
 * item sends an OpenDialer action to the fragment's view model.
 */
package se.belleto.calritix.lending.ucl.presentation.decisions.waiting

import android.app.Activity
import android.view.MenuItem
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.appcompat.widget.Toolbar
import se.sparbankerna.calritix.R
import se.belleto.calritix.cards.blockandreplace.ListItemUtils
import se.belleto.calritix.ui.dialog.OakConfirmationDialog

internal class LoanWaitingListener(
    private val fragment: LoanWaitingFragment
) : Toolbar.OnMenuItemClickListener, ActivityResultCallback<ActivityResult> {

    override fun onActivityResult(result: ActivityResult) {
        // The safe cast gives null when nothing is registered under this tag or the fragment is
        // another type. In that case both branches below do nothing.
        val dialog = fragment.parentFragmentManager.findFragmentByTag(
            "OAK_CONFIRMATION_DIALOG"
        ) as? OakConfirmationDialog

        // Any result code other than RESULT_OK, including a cancelled result, clears the dialog's
        // feedback instead of showing the thanks message.
        if (result.resultCode == Activity.RESULT_OK) {
            dialog?.let { ListItemUtils.showFeedbackMessage(R.string.generic_feedback_thanks, it) }
        } else {
            dialog?.clearFeedback()
        }
    }

    override fun onMenuItemClick(item: MenuItem): Boolean {
        // Only the help item is consumed with true. Every other item id returns false, which marks
        // it as not handled here.
        return when (item.itemId) {
            R.id.menu_ucl_flow_help_item -> {
                fragment.viewModel.onAction(LoanWaitingAction.OpenDialer)
                true
            }

            else -> false
        }
    }
}
