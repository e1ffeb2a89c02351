/*
 * Opens the customer feedback screen when the user taps a rating. The adapter calls it with an
 * event id and score. It builds the feedback intent from the owning fragment and starts it through
 * the fragment's launcher.
 */
package se.belleto.calritix.lending.ucl.presentation.decisions.green.step4

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.navigation.CustomerFeedbackNavigation

/**
 * Implemented as a function type so that it can be passed directly as the adapter's rating
 * callback while holding only the fragment reference.
 */
internal class FeedbackNavigationReference(private val fragment: UCLOfferDisbursementFragment) : (String, Int) -> Unit {
    override fun invoke(uniqueId: String, score: Int) {
        fragment.run {
            CustomerFeedbackNavigation.createIntent(
                requireActivity(),
                "LOANS_PRIVATE_LOAN",
                uniqueId,
                score,
                getString(R.string.loan_ucl_feedback_question),
                false
            ).also(feedbackLauncher::launch)
        }
    }
}
