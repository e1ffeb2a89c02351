/*
 * A Groupie list item that writes a plain string title into a MaterialTextView.
 */
package se.belleto.calritix.cards.view.oakcomponentsitems

import com.google.android.material.textview.MaterialTextView
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import java.util.Objects
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.annotation.LocalUiComponent

/**
 * The default id hashes a layout id with the title, so two items with the same title get the same
 * id unless one is passed in.
 */
@LocalUiComponent
data class CardSubTitleItem(val title: String, val itemId: Long = Objects.hash(R.layout.list_item_card_offer, title).toLong()) : Item<ViewHolder>(itemId) {
  override fun bind(viewHolder: ViewHolder, position: Int) {
    val subtitle = viewHolder.itemView.findViewById<MaterialTextView>(R.id.card_sub_title)
    subtitle.text = title
  }

  override fun getLayout(): Int = R.layout.list_item_card_sub_title
}
