/*
 * Opens the customer feedback screen when the user gives feedback on the confirmation dialog. It
 * passes the received feedback code, two fixed category strings and the feedback label text, then
 * launches through the confirm fragment's activityLauncher, so the result goes to the callback
 * that launcher was registered with.
 */
package se.belleto.calritix.feature.youthtoadult

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.navigation.CustomerFeedbackNavigation
import se.belleto.calritix.ui.dialog.OakConfirmationDialog

class YouthToAdultFeedbackListener(
    val fragment: YouthToAdultConfirmFragment
) : OakConfirmationDialog.OakConfirmationDialogFeedbackListener {
    override fun onFeedback(feedbackCode: Int, dialog: OakConfirmationDialog) {
        val customerFeedbackIntent = CustomerFeedbackNavigation.createIntent(
                fragment.requireActivity(),
                "OTHER_DIGITAL_ONBOARDING",
                "CES_CFS_YOUTH_TO_ADULT",
                feedbackCode,
                fragment.getString(R.string.youth_to_adult_confirmation_screen_feedback_label_text),
                false
        )
        fragment.activityLauncher.launch(customerFeedbackIntent)
    }
}
