/*
 * Serves as the (text, score) feedback callback for the interest rates fragment: it builds a
 * customer-feedback intent from the fragment's activity, a fixed category, the entered text, the
 * score, the question string and false, and starts it through the fragment's feedbackLauncher.
 */
package se.belleto.calritix.lending.interestrates.presentation

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.navigation.CustomerFeedbackNavigation

internal class InterestRatesFeedbackInvoker(
    private val interestRatesFragment: InterestRatesFragment,
) : (String, Int) -> Unit {
    override fun invoke(feedbackText: String, score: Int) {
        interestRatesFragment.run {
            val intent = CustomerFeedbackNavigation.createIntent(
                requireActivity(),
                "LOANS_SOMETHING_ELSE",
                feedbackText,
                score,
                getString(R.string.interest_rates_feedback_question),
                false
            )
            feedbackLauncher.launch(intent)
        }
    }
}
