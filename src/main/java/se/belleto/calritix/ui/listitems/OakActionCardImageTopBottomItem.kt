package se.belleto.calritix.ui.listitems

import androidx.core.content.ContextCompat
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import java.util.Objects
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.cards.OakActionCardImageTopBottom
import se.belleto.calritix.ui.utils.OakText

/** An [OakActionCardImageTopBottom] in a list: title, description and a button, on [backgroundResId]. */
data class OakActionCardImageTopBottomItem(
    val title: OakText,
    val description: OakText,
    val onButtonClick: () -> Unit,
    val backgroundResId: Int? = null,
) : Item<ViewHolder>(Objects.hash(R.layout.oak_action_card_image_top_bottom_item, title, description).toLong()) {

    override fun bind(viewHolder: ViewHolder, position: Int) {
        (viewHolder.itemView as OakActionCardImageTopBottom).apply {
            setTitleText(title)
            setContentText(description)
            setCardButtonClickListener { onButtonClick() }
            backgroundResId?.let { setCardColor(ContextCompat.getColor(context, it)) }
        }
    }

    override fun getLayout(): Int = R.layout.oak_action_card_image_top_bottom_item
}
