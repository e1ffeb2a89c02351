/*
 * Shows a step counter together with a page title in oak_page_title_steps. bind formats step and
 * maxStep into two string resources, one for the visible counter text and one for its content
 * description. The counter is hidden unless step is positive. The title view then gets the OakText
 * and its optional description.
 */
package se.belleto.calritix.ui.listitems

import android.view.View
import androidx.annotation.IdRes
import com.google.android.material.textview.MaterialTextView
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import java.util.Objects
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.applyOakText
import se.belleto.calritix.ui.utils.setContentDescriptionText

/**
 * The default itemId leaves out step and maxStep, so items that differ only in their step numbers
 * get the same id.
 */
data class OakPageTitleStepsItem(
    val step: Int = 0,
    val maxStep: Int = 0,
    val titleText: OakText,
    val contentDescription: OakText? = null,
    @IdRes val itemId: Long = Objects.hash(R.layout.oak_page_title_steps, titleText, contentDescription).toLong()
) : Item<ViewHolder>(itemId) {

    companion object {
        internal const val DEFAULT_VALUE_STEP = 0
        internal const val DEFAULT_VALUE_MAX_STEP = 0
    }

    override fun getLayout(): Int {
        return R.layout.oak_page_title_steps
    }

    override fun bind(viewHolder: ViewHolder, position: Int) {
        val resources = viewHolder.itemView.resources

        // The text and the description are formatted even when the view ends up hidden.
        viewHolder.itemView.findViewById<MaterialTextView>(R.id.oak_page_title_steps_step)
            .apply {
                // Set text
                text = resources.getString(R.string.oak_page_title_steps_step_text, step, this@OakPageTitleStepsItem.maxStep)
                // Set content description
                contentDescription = resources.getString(R.string.oak_page_title_steps_step_content_description, step, this@OakPageTitleStepsItem.maxStep)
                // Set visibility
                visibility = if (step > 0) View.VISIBLE else View.GONE
            }

        viewHolder.itemView.findViewById<MaterialTextView>(R.id.oak_page_title_steps_title)
            .applyOakText(titleText)
            .setContentDescriptionText(contentDescription)
    }
}
