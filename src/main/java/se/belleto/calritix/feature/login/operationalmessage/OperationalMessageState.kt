/*
 * Shows one operational message as a list row, with its title and body bound from the message.
 */
package se.belleto.calritix.feature.login.operationalmessage

import android.graphics.Typeface
import android.widget.TextView
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.datamodels.OperationalMessage

/**
 * An operational message (planned maintenance, disturbances) in the landing screen's list. The
 * title is bold while [isUnread].
 */
data class OperationalMessageState(
    val operationalMessage: OperationalMessage,
    val isUnread: Boolean,
) : Item<GroupieViewHolder>() {

    override fun getLayout(): Int = R.layout.item_operational_message

    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        viewHolder.itemView.findViewById<TextView>(R.id.operationalMessageTitle).apply {
            text = operationalMessage.title
            // Both styles are set explicitly because row views are reused. Without NORMAL, a view
            // last bound to an unread message would keep a bold title.
            setTypeface(null, if (isUnread) Typeface.BOLD else Typeface.NORMAL)
        }
        viewHolder.itemView.findViewById<TextView>(R.id.operationalMessageBody).text = operationalMessage.message
    }
}
