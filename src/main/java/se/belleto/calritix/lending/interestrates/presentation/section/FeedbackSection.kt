/*
 * Shows a rating widget under the rates, framed by a triple space above and below. Each update
 * clears the section while the state has no interestRate, so the widget appears only once rates
 * have loaded. Every score is passed to feedback together with a fixed tag naming the page.
 */
package se.belleto.calritix.lending.interestrates.presentation.section

import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.lending.interestrates.presentation.InterestRatesState
import se.belleto.calritix.ui.listitems.OakFeedbackConfig
import se.belleto.calritix.ui.listitems.OakFeedbackGravity
import se.belleto.calritix.ui.listitems.OakFeedbackWidgetItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.OakTextConfig

/**
 * The "what do you think of this page" widget under the rates; a rating hands the page's name
 * and the score to [feedback].
 */
class FeedbackSection(private val feedback: (String, Int) -> Unit) : Section() {

    fun update(state: InterestRatesState) {
        // The early return covers both the loading state and the error state, since both have
        // interestRate null.
        if (state.interestRate == null) return clear()
        // Replaces the section's items with exactly three: space, widget, space.
        update(
            listOf(
                OakSpaceItem(OakSpacingSize.TRIPLE),
                OakFeedbackWidgetItem(
                    labelConfig = OakTextConfig(OakText(R.string.interest_rates_feedback_question), null),
                    config = OakFeedbackConfig(true, OakFeedbackGravity.CENTER),
                    onClick = { score -> feedback(FEEDBACK_TAG, score) },
                ),
                OakSpaceItem(OakSpacingSize.TRIPLE),
            )
        )
    }

    private companion object {
        /**
         * Sent as the page name with every score.
         */
        const val FEEDBACK_TAG = "InterestRates"
    }
}
