/*
 * Groupie list item that passes an optional title and text to the message box in its layout; its
 * id is the data-class hash of both strings, so equal content gives equal ids.
 */
package se.belleto.calritix.uicomponent.listitems

import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.uicomponent.BelletoMessageBox

data class BelletoMessageBoxListItem(val title: String? = null, val text: String? = null) : Item<ViewHolder>() {
    override fun bind(holder: ViewHolder, position: Int) {
        holder.itemView.findViewById<BelletoMessageBox>(R.id.list_item_belleto_message_box).apply {
            setTitle(title)
            setText(text)
        }
    }

    override fun getId(): Long = hashCode().toLong()

    override fun getLayout(): Int = R.layout.list_item_belleto_message_box
}
