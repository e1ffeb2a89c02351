/*
 * A Groupie list item that puts an OakText title into the OakSubHeader view of its layout.
 */
package se.belleto.calritix.cards.view.oakcomponentsitems

import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import java.util.Objects
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.annotation.LocalUiComponent
import se.belleto.calritix.ui.text.OakSubHeader
import se.belleto.calritix.ui.utils.OakText

/**
 * By default the id hashes the layout id with the title, so equal titles give equal ids; this
 * depends on how OakText implements hashCode. Data class equality compares both the title and the
 * id.
 */
@LocalUiComponent
data class CardSubHeaderItem(
  private val title: OakText,
  private val itemId: Long = Objects.hash(R.layout.list_item_card_sub_header, title).toLong()
) : Item<ViewHolder>(itemId) {

  override fun bind(viewHolder: ViewHolder, position: Int) {
    val subHeader = viewHolder.itemView.findViewById<OakSubHeader>(R.id.card_sub_header_item)
    subHeader.setText(title)
  }

  override fun getLayout(): Int = R.layout.list_item_card_sub_header
}
