/*
 * Renders the disbursement confirmation screen as a vertical list of items rebuilt from each
 * PMFDisbursementState. It always shows a title, a description and spacing, and it adds a feedback
 * rating widget only when the state asks for it. A tapped rating goes back to the owner through
 * the onFeedbackRating callback.
 */
package se.belleto.calritix.lending.mortgage.documents.disbursement

import se.sparbankerna.calritix.R
import se.belleto.calritix.common.mvvm.BaseScrollViewAdapter
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakFeedbackConfig
import se.belleto.calritix.ui.listitems.OakFeedbackGravity
import se.belleto.calritix.ui.listitems.OakFeedbackWidgetItem
import se.belleto.calritix.ui.listitems.OakPageTitleItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.OakTextConfig

/**
 * The owner supplies onFeedbackRating, and it receives the Int rating from the feedback widget's
 * onClick.
 */
class PMFDisbursementAdapter(
    val onFeedbackRating: (rating: Int) -> Unit
) : BaseScrollViewAdapter<PMFDisbursementState>() {

    /**
     * Rebuilds the whole list on every call and hands it over in a single setItems call, so an
     * item dropped from one state does not linger from the previous one.
     */
    override fun buildItems(state: PMFDisbursementState) {
        val items = ArrayList<Any>()

        items.add(OakPageTitleItem(OakText(R.string.mn_pmf_disbursement_title)))

        items.add(
            OakCopyTextItem(
                OakText(ResourcesUtil.getString(R.string.mn_pmf_disbursement_description))
            )
        )

        items.add(OakSpaceItem(OakSpacingSize.DOUBLE))

        // When shouldShowFeedback is false, the list ends after the double space under the
        // description.
        if (state.shouldShowFeedback) {
            items.add(
                OakFeedbackWidgetItem(
                    labelConfig = OakTextConfig(OakText(R.string.mn_pmf_disbursement_feedback_label), null),
                    config = OakFeedbackConfig(gravity = OakFeedbackGravity.CENTER),
                    feedbackTextConfig = OakTextConfig(OakText(R.string.mn_pmf_disbursement_feedback_text), null),
                    onClick = { onFeedbackRating(it) }
                )
            )
            // The trailing double space keeps the same gap below the widget as the one above it.
            items.add(OakSpaceItem(OakSpacingSize.DOUBLE))
        }

        setItems(items)
    }
}
