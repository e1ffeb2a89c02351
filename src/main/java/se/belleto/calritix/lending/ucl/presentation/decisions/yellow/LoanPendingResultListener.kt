/*
 * Handles an activity result for the pending screen. It looks up the confirmation dialog by tag in
 * the fragment's parent fragment manager. On RESULT_OK it shows a thanks feedback; on any other
 * result it clears the feedback. Nothing happens when no such dialog is found.
 */
package se.belleto.calritix.lending.ucl.presentation.decisions.yellow

import android.app.Activity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import se.sparbankerna.calritix.R
import se.belleto.calritix.cards.blockandreplace.ListItemUtils
import se.belleto.calritix.ui.dialog.OakConfirmationDialog

internal class LoanPendingResultListener(
    private val fragment: LoanPendingFragment
) : ActivityResultCallback<ActivityResult> {

    override fun onActivityResult(result: ActivityResult) {
        // The tag must match the one the dialog was added with. A missing fragment or one of
        // another type yields null through the safe cast.
        val dialog = fragment.parentFragmentManager.findFragmentByTag(
            "OAK_CONFIRMATION_DIALOG"
        ) as? OakConfirmationDialog

        if (result.resultCode == Activity.RESULT_OK) {
            dialog?.let { ListItemUtils.showFeedback(R.string.generic_feedback_thanks, it) }
        } else {
            dialog?.clearFeedback()
        }
    }
}
