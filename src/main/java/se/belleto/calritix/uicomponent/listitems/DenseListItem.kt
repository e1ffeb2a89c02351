/*
 * A compact Groupie row that binds an optional label and an optional value to two text views. It
 * uses its data-class hash as the row id, so rows with equal contents get equal ids.
 */
package se.belleto.calritix.uicomponent.listitems

import android.widget.TextView

import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder

import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.setOakText

/**
 * Both texts default to null, and null is passed straight to setOakText.
 */
data class DenseListItem(val label: OakText? = null, val value: OakText? = null) : Item<ViewHolder>() {

    override fun getLayout() = R.layout.dense_list_item

    override fun getId(): Long = hashCode().toLong()

    override fun bind(viewHolder: ViewHolder, position: Int) {
        viewHolder.itemView.apply {
            findViewById<TextView>(R.id.dense_label).setOakText(label)
            findViewById<TextView>(R.id.dense_value).setOakText(value)
        }
    }

    companion object
}
