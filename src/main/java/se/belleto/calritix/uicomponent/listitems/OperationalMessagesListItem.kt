/*
 * Groupie list item for a block of operational messages: each bind hands the layout's LinearLayout
 * and the list to OperationalMessagesUtil.populateMessages, which rebuilds its children. The id
 * given to Item is hashed from the layout resource alone, so every instance has the same id
 * whatever its messages.
 */
package se.belleto.calritix.uicomponent.listitems

import android.widget.LinearLayout
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import java.util.Objects
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.datamodels.OperationalMessage
import se.belleto.calritix.uicomponent.util.OperationalMessagesUtil

/**
 * Used to show a list of operational messages.
 */
data class OperationalMessagesListItem(private val messages: List<OperationalMessage>) :
    Item<ViewHolder>(Objects.hash(R.layout.operational_message_list).toLong()) {
    override fun bind(viewHolder: ViewHolder, position: Int) {
        val linearLayout =
            viewHolder.itemView.findViewById<LinearLayout>(R.id.operational_message_list)
        OperationalMessagesUtil.populateMessages(linearLayout, messages)
    }

    override fun getLayout(): Int {
        return R.layout.operational_message_list
    }
}
