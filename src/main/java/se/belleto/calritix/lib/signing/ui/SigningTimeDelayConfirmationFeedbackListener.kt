/*
 * Turns a rating picked in the time-delay confirmation's feedback widget into the customer
 * feedback form. The form is launched through the dialog's result launcher, so the dialog receives
 * its result.
 */
package se.belleto.calritix.lib.signing.ui

import se.belleto.calritix.core.navigation.CustomerFeedbackNavigation
import se.belleto.calritix.ui.feedback.OakFeedbackWidget

/**
 * Opens the feedback form with the rating chosen in the confirmation's feedback widget.
 */
internal class SigningTimeDelayConfirmationFeedbackListener(
    private val dialog: SigningTimeDelayConfirmationDialog,
    private val question: String
) : OakFeedbackWidget.OakFeedbackWidgetListener {

    /**
     * item is the chosen rating; requireContext throws if the dialog is no longer attached.
     */
    override fun onFeedbackSelected(item: Int) {
        dialog.resultLauncher.launch(
            CustomerFeedbackNavigation.createIntent(
                dialog.requireContext(), FEEDBACK_CATEGORY, FEEDBACK_FLOW_TAG, item, question, true
            )
        )
    }

    private companion object {
        const val FEEDBACK_CATEGORY = "SIGNING"
        const val FEEDBACK_FLOW_TAG = "CES_Signing_TimeDelay"
    }
}
