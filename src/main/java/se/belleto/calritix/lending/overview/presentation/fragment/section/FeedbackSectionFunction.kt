/*
 * Builds the loan overview's customer feedback section and handles the rating a user picks in it.
 * With `kind` 0, `invoke` ignores its argument and returns a Groupie `Section`: a triple space,
 * the feedback widget, then another triple space. The widget's click callback is a second instance
 * of this class with `kind` 1, built from the same `section` and `state`. That instance reads the
 * selected rating from its argument and launches the customer feedback screen through the
 * fragment's launcher. It also passes along the state's feedback tag.
 */
package se.belleto.calritix.lending.overview.presentation.fragment.section

import com.xwray.groupie.Item
import com.xwray.groupie.Section

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.navigation.CustomerFeedbackNavigation
import se.belleto.calritix.lending.overview.domain.model.LoanOverviewState
import se.belleto.calritix.ui.listitems.OakFeedbackConfig
import se.belleto.calritix.ui.listitems.OakFeedbackGravity
import se.belleto.calritix.ui.listitems.OakFeedbackWidgetItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.OakTextConfig

/**
 * Kind 0 builds the customer feedback widget section, kind 1 opens the feedback screen
 * for the selected rating.
 */
class FeedbackSectionFunction(
    val section: FeedbackSection,
    val state: LoanOverviewState,
    val kind: Int
) : (Any?) -> Any? {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(o: Any?): Any? {
        // Every `kind` other than 0 takes the click path, not just 1.
        when (kind) {
            0 -> {
                return Section(
                    null,
                    listOf<Item<*>>(
                        OakSpaceItem(OakSpacingSize.TRIPLE),
                        OakFeedbackWidgetItem(
                            labelConfig = OakTextConfig(OakText(R.string.loan_overview_feedback_question), null),
                            config = OakFeedbackConfig(true, OakFeedbackGravity.CENTER),
                            feedbackTextConfig = OakTextConfig(OakText(R.string.generic_feedback_thanks), null),
                            onClick = FeedbackSectionFunction(section, state, 1) as (Int) -> Unit
                        ),
                        OakSpaceItem(OakSpacingSize.TRIPLE)
                    )
                )
            }
            else -> {
                // The argument must be the `Int` rating from the widget. Any other type throws a
                // `ClassCastException` here.
                val selected = o as Int
                val fragment = section.fragment
                val feedbackTag = state.feedbackTag
                // `requireActivity` throws if the fragment is no longer attached when the rating
                // is clicked.
                val activity = fragment.requireActivity()
                // The question is resolved from the same string resource as the widget label, so
                // the feedback screen receives the text the user just answered.
                val question = fragment.getString(R.string.loan_overview_feedback_question)

                val intent = CustomerFeedbackNavigation.createIntent(
                    activity,
                    "LOANS_SOMETHING_ELSE",
                    feedbackTag,
                    selected,
                    question,
                    false
                )

                fragment.launcher.launch(intent)
                // Returning `Unit` matches the `(Int) -> Unit` type that this instance is cast to
                // when it is set as the widget's `onClick`.
                return Unit
            }
        }
    }
}
