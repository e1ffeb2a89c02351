/*
 * Relays a rating from the error screen's feedback widget to the customer feedback screen, titled
 * with the generic feedback question. It launches that screen through the fragment's
 * feedbackLauncher, whose result runs the fragment's back navigation.
 */
package se.belleto.calritix.settings.bankid.reonboard.fragment

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.navigation.CustomerFeedbackNavigation
import se.belleto.calritix.ui.feedback.OakFeedbackWidget

internal class ReOnboardIdControlErrorFeedbackListener(
    private val fragment: ReOnboardIdControlErrorFragment,
) : OakFeedbackWidget.OakFeedbackWidgetListener {

    override fun onFeedbackSelected(feedbackResult: Int) {
        val feedbackText = fragment.getString(R.string.generic_feedback_question_about_screen)
        val id = fragment.viewModel.inAppReviewId
        // Without an inAppReviewId from the view model, the rating is dropped and nothing is
        // launched.
        if (id != null) {
            val activity = fragment.requireActivity()
            val intent = CustomerFeedbackNavigation.createIntent(
                activity,
                "OTHER_MOBILE_BANKID",
                id,
                feedbackResult,
                feedbackText,
                true,
            )
            fragment.feedbackLauncher.launch(intent)
        }
    }
}
