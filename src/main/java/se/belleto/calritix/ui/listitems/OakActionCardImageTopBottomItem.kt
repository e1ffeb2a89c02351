/*
 * Groupie list item that shows an OakActionCardImageTopBottom with a title, a description and one
 * always-visible button, optionally coloured. Its item ID is hashed from the layout and the three
 * texts. Two items with equal texts therefore share an ID, while icon, click handler and colour
 * play no part in it.
 */
package se.belleto.calritix.ui.listitems

import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import java.util.Objects
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.cards.OakActionCardButtonIconType
import se.belleto.calritix.ui.cards.OakActionCardImageTopBottom
import se.belleto.calritix.ui.utils.OakText

/** An [OakActionCardImageTopBottom] in a list: title, description and one button, on [backgroundColor]. */
class OakActionCardImageTopBottomItem(
    private val title: OakText,
    private val description: OakText,
    private val primaryButtonText: OakText,
    private val primaryButtonIcon: OakActionCardButtonIconType? = null,
    private val primaryButtonOnClick: () -> Unit,
    @ColorRes private val backgroundColor: Int? = null
) : Item<ViewHolder>(
    Objects.hash(R.layout.oak_action_card_image_top_bottom_item, title, description, primaryButtonText).toLong()
) {
    /**
     * The root of this layout must be an OakActionCardImageTopBottom, since bind casts itemView to
     * it.
     */
    override fun getLayout(): Int = R.layout.oak_action_card_image_top_bottom_item

    override fun bind(viewHolder: ViewHolder, position: Int) {
        (viewHolder.itemView as OakActionCardImageTopBottom).apply {
            setTitleText(title)
            setContentText(description)
            setButtonVisibilty(true)
            setButtonText(primaryButtonText)
            setButtonIcon(primaryButtonIcon)
            // Each press calls primaryButtonOnClick from this item.
            setCardButtonClickListener { primaryButtonOnClick() }
            // A null colour leaves the card's colour as it is; otherwise the colour resource is
            // resolved through the card's context.
            backgroundColor?.let { setCardColor(ContextCompat.getColor(context, it)) }
        }
    }
}
