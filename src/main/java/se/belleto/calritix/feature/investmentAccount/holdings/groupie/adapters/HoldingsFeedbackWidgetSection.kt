/*
 * Shows a feedback question, preceded by a quad spacer, when the feedback request's data says to
 * display it and the user's feedbackSeen flag is not true. Otherwise the section is emptied.
 * updateFeedbackWidget is passed in lambdas to the i calls on both the request and the flag. Each
 * run recomputes the whole content from both sources.
 */
package se.belleto.calritix.feature.investmentAccount.holdings.groupie.adapters

import com.xwray.groupie.Group
import com.xwray.groupie.Section

import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.investmentAccount.model.InvestmentAccountActivitySingleton
import se.belleto.calritix.feature.investmentAccount.overview.AccountClickListener
import se.belleto.calritix.lib.feedbackwidget.model.FeedbackWidgetDisplayStatusResponse
import se.belleto.calritix.ui.listitems.OakFeedbackConfig
import se.belleto.calritix.ui.listitems.OakFeedbackWidgetItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.OakTextConfig

class HoldingsFeedbackWidgetSection(
    singleton: InvestmentAccountActivitySingleton?,
    private val accountClickListener: AccountClickListener
) : Section() {

    private val userData = singleton?.userData
    private val feedbackRequest = singleton?.requestCache?.feedbackRequest

    init {
        feedbackRequest?.i { updateFeedbackWidget() }
        userData?.feedbackSeen?.i { updateFeedbackWidget() }
    }

    private fun updateFeedbackWidget() {
        // Null data gives null. Non-null data of any other type makes this cast throw.
        val displayStatus = feedbackRequest?.dataOrNull() as FeedbackWidgetDisplayStatusResponse?
        val feedbackSeen = userData?.feedbackSeen?.value == true
        // A missing response counts as "do not display", just as a missing flag on the line above
        // counts as not seen.
        val displayInsight = displayStatus?.displayStatus ?: false

        val items = arrayListOf<Group>()

        // Both conditions must hold. Once feedbackSeen becomes true, the next run clears the
        // widget.
        if (displayInsight && !feedbackSeen) {
            val feedbackItem = OakFeedbackWidgetItem(
                question = OakTextConfig(OakText(R.string.investment_account_feedback_question), null),
                feedbackAnswerConfig = OakFeedbackConfig(2),
                onOptionSelected = { option ->
                    accountClickListener.reportSmile(option)
                }
            )

            items += OakSpaceItem(OakSpacingSize.QUAD)
            items += feedbackItem
        }

        // Passes the full list, possibly empty, to Section.update with move detection on. An empty
        // list removes the spacer and widget shown before.
        this.update(items, true)
    }
}
