/*
 * Puts one text into an OakSubHeader row; as a data class with an id hashed from the layout and
 * the text, two rows with equal text are equal and share an id.
 */
package se.belleto.calritix.ui.listitems

import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import java.util.Objects
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.text.OakSubHeader
import se.belleto.calritix.ui.utils.OakText

/** A list row of an [OakSubHeader] showing [value]. */
data class OakSubHeaderItem(
    val value: OakText,
) : Item<ViewHolder>(Objects.hash(R.layout.oak_sub_header_item, value).toLong()) {

    override fun getLayout(): Int = R.layout.oak_sub_header_item

    override fun bind(viewHolder: ViewHolder, position: Int) {
        (viewHolder.itemView as OakSubHeader).setText(value)
    }
}
