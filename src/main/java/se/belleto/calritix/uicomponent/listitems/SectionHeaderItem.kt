/*
 * Groupie list item that writes an OakText title into the label of the section header layout; the
 * id is the data-class hash of the title, so equal titles give equal ids.
 */
package se.belleto.calritix.uicomponent.listitems

import android.widget.TextView
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.setOakText

/**
 * Represents a section header
 */
data class SectionHeaderItem(val title: OakText) : Item<ViewHolder>() {
    override fun bind(holder: ViewHolder, position: Int) {
        holder.itemView.findViewById<TextView>(R.id.list_section_header_with_value_label).setOakText(title)
    }

    override fun getId(): Long = hashCode().toLong()

    override fun getLayout(): Int = R.layout.list_section_header_with_value
}
