/*
 * Groupie list item that treats its whole row view as a BelletoTextView and sets the title, a
 * fixed dark brown color and the given text appearance on it.
 */
package se.belleto.calritix.uicomponent.listitems

import androidx.annotation.StyleRes
import androidx.core.content.ContextCompat
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.setOakText
import se.belleto.calritix.uicomponent.BelletoTextView

/**
 * Simple version of a TextView list item.
 */
data class TextViewListItem(private val title: OakText, @StyleRes private val styleResId: Int = 0) : Item<ViewHolder>() {
    override fun bind(viewHolder: ViewHolder, position: Int) {
        (viewHolder.itemView as? BelletoTextView)?.apply {
            // The as? cast yields null when the row root is not a BelletoTextView, and then
            // nothing is bound.
            setOakText(title)
            setTextColor(ContextCompat.getColor(context, R.color.deprecated_brown_dark))
            // Applied after the color, so a text appearance that sets a color replaces the fixed
            // brown.
            setTextAppearance(styleResId)
        }
    }

    override fun getId(): Long = hashCode().toLong()

    override fun getLayout(): Int {
        return R.layout.list_item_single_text
    }
}
