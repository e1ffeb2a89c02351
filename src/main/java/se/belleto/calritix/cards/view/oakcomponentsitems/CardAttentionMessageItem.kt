/*
 * A Groupie list item that binds a title, a message and a close listener onto an attention message
 * view. Equality covers those same three fields, so the list can compare items by value.
 */
package se.belleto.calritix.cards.view.oakcomponentsitems

import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.annotation.LocalUiComponent
import se.belleto.calritix.ui.information.OakAttentionMessage

@LocalUiComponent
class CardAttentionMessageItem internal constructor() : Item<ViewHolder>() {
    private val title: String? = null
    private val message: String? = null
    private val listener: OnAttentionMessageCloseListener? = null

    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o !is CardAttentionMessageItem) return false

        if (title != o.title) return false
        if (message != o.message) return false
        if (listener != o.listener) return false

        return true
    }

    /**
     * Combines the same three fields as equals with the usual 31 multiplier, a null field counting
     * as 0, so items that are equal also hash alike.
     */
    override fun hashCode(): Int {
        var result = title?.hashCode() ?: 0
        result = 31 * result + (message?.hashCode() ?: 0)
        result = 31 * result + (listener?.hashCode() ?: 0)
        return result
    }

    override fun bind(viewHolder: ViewHolder, position: Int) {
        (viewHolder.itemView as OakAttentionMessage).apply {
            setTitleText(title)
            setContentText(message)
            setOnAttentionMessageCloseListener(listener)
        }
    }

    override fun getLayout(): Int = R.layout.list_item_card_attention_message

    override fun toString(): String =
        "CardAttentionMessageItem(title=$title, message=$message, listener=$listener)"

    companion object {
        const val DEFAULT_POSITION = 0
    }
}
