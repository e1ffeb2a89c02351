package se.belleto.calritix.cards.common.feedback

import androidx.fragment.app.Fragment
import com.xwray.groupie.Item
import se.belleto.calritix.cards.overview.details.debit.CardResultLauncher
import se.belleto.calritix.core.navigation.CustomerFeedbackNavigation
import se.belleto.calritix.ui.listitems.OakFeedbackConfig
import se.belleto.calritix.ui.listitems.OakFeedbackWidgetItem
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.OakTextConfig
import se.sparbankerna.calritix.R

/** The customer feedback asked for on the card screens, by the journey it is about. */
enum class FeedbackWidget(private val categoryId: String, private val flowTag: String) {
    NEW_CARD_OVERVIEW("cards-overview", "cards/overview");

    /** The widget; a rating opens the feedback screen with it, through [resultLauncher]. */
    fun getWidgetItem(context: Fragment, resultLauncher: CardResultLauncher): Item<*> = OakFeedbackWidgetItem(
        labelConfig = OakTextConfig(OakText(R.string.cards_generic_feedback_question)),
        config = OakFeedbackConfig(),
        onClick = { rating ->
            resultLauncher.launch(
                CustomerFeedbackNavigation.createIntent(
                    context.requireContext(),
                    categoryId,
                    flowTag,
                    rating,
                    context.getString(R.string.cards_generic_feedback_question),
                    true
                )
            )
        }
    )
}
