package se.belleto.calritix.customerservice.listitem

import android.widget.TextView
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R

/** A chat bubble with the virtual assistant's [text] (its welcome on the customer service page). */
class ConversationAnswerItem(private val text: String) : Item<ViewHolder>(text.hashCode().toLong()) {

    override fun bind(viewHolder: ViewHolder, position: Int) {
        viewHolder.itemView.findViewById<TextView>(R.id.conversation_answer_text).text = text
    }

    override fun getLayout(): Int = R.layout.conversation_answer_item
}
