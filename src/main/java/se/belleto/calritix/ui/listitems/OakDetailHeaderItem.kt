/*
 * Binds one text into the TextView with id text in the detail header layout; the default id hashes
 * the layout and the text, so two headers with equal text share an id unless the caller passes its
 * own itemId.
 */
package se.belleto.calritix.ui.listitems

import android.widget.TextView
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import java.util.Objects
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.setOakText

/**
 * Groupie item showing a small header over a detail paragraph.
 */
data class OakDetailHeaderItem @JvmOverloads constructor(
    private val text: OakText,
    private val itemId: Long = Objects.hash(R.layout.oak_detail_header_layout, text).toLong()
) : Item<ViewHolder>(itemId) {

    override fun getLayout(): Int = R.layout.oak_detail_header_layout

    override fun bind(viewHolder: ViewHolder, position: Int) {
        viewHolder.itemView.findViewById<TextView>(R.id.text).setOakText(text)
    }
}
