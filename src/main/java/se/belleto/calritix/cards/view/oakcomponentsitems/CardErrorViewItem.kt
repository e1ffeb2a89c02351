/*
 * A Groupie list item that shows a single string as an error message, turning on the error state
 * of the OakErrorMessage that serves as the item's root view.
 */
package se.belleto.calritix.cards.view.oakcomponentsitems

import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.annotation.LocalUiComponent
import se.belleto.calritix.ui.text.OakErrorMessage
import se.belleto.calritix.ui.utils.OakText

@LocalUiComponent
data class CardErrorViewItem(val text: String) : Item<ViewHolder>() {
  override fun bind(viewHolder: ViewHolder, position: Int) {
    // The cast needs the layout root to be an OakErrorMessage; any other root type throws here.
    with(viewHolder.itemView as OakErrorMessage) {
      isErrorState = true
      // The qualified this picks the item's text instead of a property on the view.
      errorText = OakText(this@CardErrorViewItem.text)
    }
  }

  override fun getLayout(): Int = R.layout.list_item_card_error_view

  override fun unbind(viewHolder: ViewHolder) {
    super.unbind(viewHolder)
  }
}
