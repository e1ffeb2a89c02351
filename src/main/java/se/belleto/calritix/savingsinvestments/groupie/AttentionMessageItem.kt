/*
 * A list row that fills an OakAttentionMessage view in its layout with a title, a content text and
 * a close listener. Equality, hash and toString all cover these three constructor values, so two
 * items built from equal texts and an equal listener count as the same item.
 */
package se.belleto.calritix.savingsinvestments.groupie

import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder

import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.savingsinvestments.funds.market.FundsFragment
import se.belleto.calritix.ui.information.OakAttentionMessage
import se.belleto.calritix.ui.utils.OakText

class AttentionMessageItem(
    private val titleText: OakText,
    private val contentText: OakText,
    private val listener: FundsFragment
) : Item<ViewHolder>() {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AttentionMessageItem) return false

        if (titleText != other.titleText) return false
        if (contentText != other.contentText) return false
        // The listener is compared with FundsFragment's own equals, so items from different
        // fragment instances are not equal even when their texts match.
        if (listener != other.listener) return false

        return true
    }

    override fun hashCode(): Int {
        var result = titleText.hashCode()
        result = 31 * result + contentText.hashCode()
        result = 31 * result + listener.hashCode()
        return result
    }

    override fun bind(viewHolder: ViewHolder, position: Int) {
        viewHolder.itemView.findViewById<OakAttentionMessage>(R.id.attention_message).apply {
            setTitleText(this@AttentionMessageItem.titleText)
            setContentText(this@AttentionMessageItem.contentText)
            // The fragment itself is registered as the view's close listener, so the item holds a
            // reference to it for as long as the item exists.
            setOnAttentionMessageCloseListener(listener)
        }
    }

    override fun getLayout(): Int = R.layout.attention_message_item

    override fun toString(): String {
        return "AttentionMessageItem(titleText=$titleText, contentText=$contentText, listener=$listener)"
    }
}
