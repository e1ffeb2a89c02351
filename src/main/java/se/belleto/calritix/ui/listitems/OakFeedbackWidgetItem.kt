/*
 * Adapts a feedback widget into a list row. bind copies the label, the optional feedback text,
 * button visibility and alignment from the configs onto the widget, and routes the widget's rating
 * callback to onClick.
 */
package se.belleto.calritix.ui.listitems

import android.view.Gravity
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import java.util.Objects
import se.sparbankerna.calritix.R
import se.sparbankerna.calritix.R.id as ViewIds
import se.belleto.calritix.ui.feedback.OakFeedbackWidget
import se.belleto.calritix.ui.utils.OakTextConfig

data class OakFeedbackWidgetItem(
    val labelConfig: OakTextConfig,
    val config: OakFeedbackConfig,
    val feedbackTextConfig: OakTextConfig? = null,
    val itemId: Long = Objects.hash(
        R.layout.oak_feedback_widget_item,
        labelConfig,
        config,
        feedbackTextConfig,
    ).toLong(),
    val onClick: (rating: Int) -> Unit,
) : Item<ViewHolder>(itemId) {

    override fun bind(viewHolder: ViewHolder, position: Int) {
        val feedback = viewHolder.itemView.findViewById<OakFeedbackWidget>(ViewIds.feedback_widget)
        feedback.setFeedbackListener(listener = { rating -> onClick(rating) })
        feedback.setLabelText(labelConfig.text)
        feedback.setLabelTextContentDescription(labelConfig.contentDescription)
        // These are called even when feedbackTextConfig is null, so every bind sets the same
        // properties.
        feedback.setFeedbackText(feedbackTextConfig?.text)
        feedback.setFeedbackTextContentDescription(feedbackTextConfig?.contentDescription)
        feedback.setButtonsVisible(config.buttonsVisible)
        // The when is exhaustive, so a new OakFeedbackGravity value must be mapped here before it
        // compiles.
        feedback.gravity = when (config.gravity) {
            OakFeedbackGravity.START -> Gravity.START
            OakFeedbackGravity.CENTER -> Gravity.CENTER
            OakFeedbackGravity.END -> Gravity.END
        }
    }

    override fun getLayout(): Int {
        return R.layout.oak_feedback_widget_item
    }
}
