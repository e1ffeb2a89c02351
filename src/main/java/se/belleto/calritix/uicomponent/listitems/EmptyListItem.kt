/*
 * A Groupie placeholder row that shows one string resource. The resource id itself is the row id,
 * so empty rows with the same text share an id.
 */
package se.belleto.calritix.uicomponent.listitems

import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatTextView

import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder

import se.sparbankerna.calritix.R

data class EmptyListItem(
    @StringRes private val string: Int
) : Item<ViewHolder>() {

    override fun getLayout(): Int = R.layout.list_item_empty

    override fun getId(): Long = string.toLong()

    override fun bind(viewHolder: ViewHolder, position: Int) {
        viewHolder.itemView.apply {
            findViewById<AppCompatTextView>(R.id.list_item_empty_text).setText(string)
        }
    }
}
