/*
 * Groupie list item that writes an OakText into the text field of its layout, applies the given
 * text appearance and, when a color resource is given, sets that color on top. The id is the
 * data-class hash of all three values.
 */
package se.belleto.calritix.uicomponent.oakcomponentsitems

import androidx.annotation.ColorRes
import androidx.annotation.StyleRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.setOakText

/**
 * Simple version of a TextView list item showing an [OakText].
 */
data class OakTextViewListItem(private val title: OakText, @StyleRes private val styleResId: Int, @ColorRes private val colorResId: Int) : Item<ViewHolder>() {
    override fun bind(viewHolder: ViewHolder, position: Int) {
        with(viewHolder.itemView) {
            findViewById<AppCompatTextView>(R.id.list_item_oak_text_text_field).apply {
                setOakText(title)
                setTextAppearance(styleResId)
                // A color id of 0 means no override, so whatever color the text appearance set
                // just above stays in place.
                if (colorResId != 0) {
                    setTextColor(ContextCompat.getColor(this@with.context, colorResId))
                }
            }
        }
    }

    override fun getId(): Long = hashCode().toLong()

    override fun getLayout(): Int {
        return R.layout.list_item_oak_text
    }
}
