/*
 * Binds a label and value text pair into a summary row, with an optional content description on
 * its container.
 */
package se.belleto.calritix.ui.listitems

import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.textview.MaterialTextView
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import java.util.Objects
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.setContentDescriptionText
import se.belleto.calritix.ui.utils.setOakText

data class OakSectionSummaryItem(
    val label: OakText,
    val value: OakText,
    val contentDescription: OakText? = null,
    private val itemId: Long = Objects.hash(R.layout.oak_section_summary, label, value, contentDescription).toLong()
) : Item<ViewHolder>(itemId) {

    override fun bind(viewHolder: ViewHolder, position: Int) {
        val viewRoot = viewHolder.itemView

        viewRoot.findViewById<MaterialTextView>(R.id.label).setOakText(label)
        viewRoot.findViewById<MaterialTextView>(R.id.value).apply {
            setOakText(value)
            requestLayout()
        }

        // The description goes on the whole container rather than on either text view; a null
        // description is passed on unchanged to the helper.
        viewRoot.findViewById<ConstraintLayout>(R.id.section_summary_container).setContentDescriptionText(contentDescription)
    }

    override fun getLayout(): Int = R.layout.oak_section_summary

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
