/*
 * Handles results from activities launched by youth-to-adult fragments, and the constructor's type
 * decides what happens. Type 0 expects a confirmation fragment and updates the feedback state of
 * the confirmation dialog found by tag: an OK result shows the thanks text and any other result
 * clears the feedback. Any other type expects a contact-details fragment and moves to the
 * confirmation screen only on an OK result. Each branch casts the fragment without checking, so
 * pairing the wrong fragment with a type throws ClassCastException.
 */
package se.belleto.calritix.feature.youthtoadult

import android.app.Activity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.navigation.ActionOnlyNavDirections
import se.sparbankerna.calritix.R
import se.belleto.calritix.cards.blockandreplace.ListItemUtils
import se.belleto.calritix.core.ui.extensions.navigateSafely
import se.belleto.calritix.ui.dialog.OakConfirmationDialog

// One class serves several activity results; type selects which fragment handles it.
class YouthToAdultActivityResultCallback(
    val fragment: YouthToAdultBaseFragment,
    val type: Int
) : ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) {
        when (type) {
            0 -> {
                val confirmFragment = fragment as YouthToAdultConfirmFragment
                // The tag must match the one used when the confirmation dialog is shown; if no
                // dialog is found, both outcomes do nothing.
                val dialog = confirmFragment.parentFragmentManager.findFragmentByTag(
                        "OAK_CONFIRMATION_DIALOG") as? OakConfirmationDialog
                if (result.resultCode == Activity.RESULT_OK) {
                    if (dialog != null) {
                        ListItemUtils.showFeedback(R.string.youth_to_adult_confirmation_screen_feedback_thanks_text, dialog)
                    }
                } else {
                    dialog?.clearFeedback()
                }
            }
            else -> {
                val contactDetailsFragment = fragment as YouthToAdultContactDetailsFragment
                if (result.resultCode == Activity.RESULT_OK) {
                    contactDetailsFragment.navigateSafely(ActionOnlyNavDirections(R.id.toConfirmFragment))
                }
            }
        }
    }
}
