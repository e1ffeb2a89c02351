/*
 * Shows a headline and a message in a warning message view as a single list row.
 */
package se.belleto.calritix.feature.accounthistory.adapter.groupie.item

import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import java.util.Objects
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.annotation.LocalUiComponent
import se.belleto.calritix.uicomponent.BelletoWarningMessageView

/**
 * The default id hashes the layout id with both the headline and the message. Changing either text
 * therefore gives a different id, and Groupie treats the result as a new item.
 */
@LocalUiComponent
internal data class ServiceUnavailableItem(
    val headline: String,
    val message: String,
    val itemId: Long = Objects.hash(R.layout.list_item_warning, headline, message).toLong()
) : Item<ViewHolder>(itemId) {

    override fun bind(viewHolder: ViewHolder, position: Int) {
        viewHolder.itemView.run {
            findViewById<BelletoWarningMessageView>(R.id.list_item_warning_message_view).apply {
                setTitle(headline)
                setText(message)
            }
        }
    }

    override fun getLayout(): Int = R.layout.list_item_warning

    companion object
}
