package se.belleto.calritix.ui.listitems

import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import java.util.Objects
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.utils.OakText

/**
 * Groupie item showing one [OakLink]; the id hashes the type and text, not the click.
 */
data class OakLinkItem @JvmOverloads constructor(
    private val linkType: OakLink.LinkType,
    private val text: OakText,
    private val onClick: () -> Unit,
    private val itemId: Long = Objects.hash(R.layout.oak_link_item_layout, linkType, text).toLong()
) : Item<ViewHolder>(itemId) {

    override fun getLayout(): Int = R.layout.oak_link_item_layout

    override fun bind(viewHolder: ViewHolder, position: Int) {
        viewHolder.itemView.findViewById<OakLink>(R.id.link).apply {
            // The type goes first: setText builds the description from it.
            setLinkType(linkType)
            setText(text)
            setOakLinkClickListener(onClick)
        }
    }
}
