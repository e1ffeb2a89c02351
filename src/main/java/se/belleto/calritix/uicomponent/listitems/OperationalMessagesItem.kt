/*
 * A Groupie item that fills a LinearLayout with operational messages by passing the stored list to
 * OperationalMessagesUtil.populateMessages on each bind.
 */
package se.belleto.calritix.uicomponent.listitems

import android.widget.LinearLayout

import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.datamodels.OperationalMessage
import se.belleto.calritix.uicomponent.util.OperationalMessagesUtil

data class OperationalMessagesItem(
        private val messages: List<OperationalMessage>? = null
): Item<ViewHolder>() {

    override fun getLayout(): Int = R.layout.list_item_operational_messages
    /**
     * The id is the list's hashCode, so lists with equal contents share an id and a null list
     * gives 0.
     */
    override fun getId(): Long = messages.hashCode().toLong()

    override fun bind(viewHolder: ViewHolder, position: Int) {
        val container = viewHolder.itemView.findViewById<LinearLayout>(R.id.operational_message_list)
        OperationalMessagesUtil.populateMessages(container, messages)
    }
}
