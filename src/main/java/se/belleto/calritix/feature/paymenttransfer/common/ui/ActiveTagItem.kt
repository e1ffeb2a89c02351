/*
 * A Groupie list item that shows one OakTag with the given text; bind finds the tag view in the
 * inflated active_tag_item layout and sets the text on it.
 */
package se.belleto.calritix.feature.paymenttransfer.common.ui

import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder

import java.util.Objects

import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.annotation.LocalUiComponent
import se.belleto.calritix.ui.tag.OakTag
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.setOakText

/**
 * The item id is a hash of the layout id and the text, so two items with equal text get the same
 * id.
 */
@LocalUiComponent
class ActiveTagItem(
    private val text: OakText
) : Item<ViewHolder>(Objects.hash(R.layout.active_tag_item, text, null).toLong()) {
    override fun getLayout(): Int = R.layout.active_tag_item

    override fun bind(viewHolder: ViewHolder, position: Int) {
        with(viewHolder.itemView) {
            findViewById<OakTag>(R.id.tag_active).apply {
                setOakText(text)
                contentDescription = contentDescription
            }
        }
    }
}
