/*
 * Shows or hides a feedback prompt block inside a Groupie list. Calling setFeedbackVisible(true)
 * fills the section with a spacer, the feedback widget and another spacer. Calling it with false
 * empties the section. Widget clicks pass their value straight to feedbackListener.
 */
package se.belleto.calritix.feature.pensionprivate.common.groupie

import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.listitems.OakFeedbackConfig
import se.belleto.calritix.ui.listitems.OakFeedbackWidgetItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.OakTextConfig

internal class FeedbackSection(
    private val feedbackListener: (Any?) -> Unit
) : Section() {

    fun setFeedbackVisible(feedbackVisible: Boolean) {
        val newList = when (feedbackVisible) {
            // The block has a triple-size space above the widget and a double-size space below it.
            true -> listOf(
                OakSpaceItem(OakSpacingSize.TRIPLE),
                OakFeedbackWidgetItem(
                    OakTextConfig(
                        text = OakText(R.string.sni_funds_how_was_your_experience),
                        null
                    ),
                    OakFeedbackConfig(),
                    onClick = { feedbackListener(it) }
                ),
                OakSpaceItem(OakSpacingSize.DOUBLE)
            )
            false -> emptyList()
        }

        // This replaces the section's children with newList, so the false branch removes the whole
        // block.
        update(newList, true)
    }
}
