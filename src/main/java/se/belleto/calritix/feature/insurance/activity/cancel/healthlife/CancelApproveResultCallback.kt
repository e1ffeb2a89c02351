/*
 * Reacts to the customer-feedback activity's result by updating the confirmation dialog. On
 * RESULT_OK it shows a thank-you message in the dialog, and on any other result it clears the
 * dialog's feedback.
 */
package se.belleto.calritix.feature.insurance.activity.cancel.healthlife

import android.app.Activity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import se.sparbankerna.calritix.R
import se.belleto.calritix.cards.blockandreplace.ListItemUtils
import se.belleto.calritix.ui.dialog.OakConfirmationDialog

internal class CancelApproveResultCallback(
    private val fragment: CancelHealthLifeInsuranceApproveFragment
): ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) {
        // The safe cast gives null if no fragment has this tag or the fragment is not an
        // OakConfirmationDialog, and then neither branch changes anything.
        val dialog = fragment.parentFragmentManager.findFragmentByTag("OAK_CONFIRMATION_DIALOG") as? OakConfirmationDialog
        if (result.resultCode == Activity.RESULT_OK) {
            if (dialog != null) {
                ListItemUtils.showFeedback(R.string.generic_feedback_thanks, dialog)
            }
        } else {
            dialog?.clearFeedback()
        }
    }
}
