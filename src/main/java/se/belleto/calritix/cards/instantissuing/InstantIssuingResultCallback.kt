/*
 * Handles results from the two launchers on InstantIssuingConsentFragment, switching on which
 * launcher created the callback. After signing, it reloads the card or closes the sheet. After
 * customer feedback, it updates the confirmation dialog, which it finds in the parent fragment
 * manager by its tag.
 */
package se.belleto.calritix.cards.instantissuing

import android.app.Activity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import se.sparbankerna.calritix.R
import se.belleto.calritix.cards.blockandreplace.ListItemUtils
import se.belleto.calritix.ui.dialog.OakConfirmationDialog

internal class InstantIssuingResultCallback(
        private val fragment: InstantIssuingConsentFragment,
        private val requestCodeType: Int
) : ActivityResultCallback<ActivityResult> {

    override fun onActivityResult(result: ActivityResult) {
        // Only REQUEST_CODE_TYPE_SIGNING is checked explicitly, so any other type is treated as
        // the confirmation dialog's feedback result.
        when (requestCodeType) {
            InstantIssuingConsentFragment.REQUEST_CODE_TYPE_SIGNING -> {
                when {
                    result.resultCode == Activity.RESULT_OK -> {
                        // A successful signing reloads the card using the id read from the
                        // fragment arguments.
                        fragment.viewModel.loadCard(fragment.cardId)
                    }
                    result.resultCode == Activity.RESULT_CANCELED -> {
                        // A cancelled signing closes the whole consent sheet; any other result
                        // code leaves it open and does nothing.
                        fragment.dismiss()
                    }
                }
            }
            else -> {
                // The dialog may already be gone, so the safe cast gives null instead of failing.
                val dialog = fragment.parentFragmentManager.findFragmentByTag(
                        InstantIssuingConsentFragment.CONFIRMATION_DIALOG_TAG) as? OakConfirmationDialog
                when {
                    result.resultCode == Activity.RESULT_OK -> {
                        if (dialog != null) {
                            // The thanks message is shown only if the dialog is still present.
                            ListItemUtils.showFeedback(R.string.generic_feedback_thanks, dialog)
                        }
                    }
                    else -> dialog?.clearFeedback()
                }
            }
        }
    }
}
