/*
 * Turns feedback picked in a confirmation dialog into a customer feedback intent and launches it
 * through the fragment's activity launcher. The isMinor flag chooses the category, the subject and
 * the placeholder text together, so all three always belong to the same flow. The feedback value
 * is forwarded unchanged.
 */
package app.quatevio.feedback

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.navigation.CustomerFeedbackNavigation
import se.belleto.calritix.lib.quatevio.QuateVioBaseFragment
import se.belleto.calritix.ui.dialog.OakConfirmationDialog

internal class QuateVioFeedbackListener(
    private val fragment: QuateVioBaseFragment,
    private val isMinor: Boolean
) : OakConfirmationDialog.OakConfirmationDialogFeedbackListener {

    override fun onFeedback(feedback: Int, dialog: OakConfirmationDialog) {
        // requireActivity throws when the fragment is not attached, so this callback must run
        // while the fragment still has an activity.
        val activity = fragment.requireActivity()
        val category = if (isMinor) {
            "OTHER_DIGITAL_ONBOARDING_MINORS"
        } else {
            "OTHER_CHILD_SERVICES"
        }
        val subject = if (isMinor) {
            "CES_CFS_DOB_MINORS"
        } else {
            "CES_CFS_DOB_ConnectDigitalYouth"
        }
        val placeholderText = if (isMinor) {
            fragment.getString(R.string.child_services_register_your_child_confirmation_feedback_text)
        } else {
            fragment.getString(R.string.child_services_connect_digital_youth_child_confirmation_screen_feedback_widget_text)
        }
        // The intent is built from the same activity as above, with a fixed false as its last
        // argument.
        val intent = CustomerFeedbackNavigation.createIntent(
            activity,
            category,
            subject,
            feedback,
            placeholderText,
            false
        )
        fragment.activityLauncher.launch(intent)
    }
}
