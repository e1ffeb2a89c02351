/*
 * Shows an attention message with an optional title, content and close listener. Because it is a
 * data class, two items with equal fields compare as equal.
 */
package se.belleto.calritix.feature.fundDetail.ui.item

import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder

import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.annotation.LocalUiComponent
import se.belleto.calritix.ui.information.OakAttentionMessage
import se.belleto.calritix.ui.information.OakAttentionMessageListener

@LocalUiComponent
data class AttentionMessageItem(
    private val titleText: String? = null,
    private val contentText: String? = null,
    private val listener: OakAttentionMessageListener? = null
) : Item<ViewHolder>() {

    override fun bind(viewHolder: ViewHolder, position: Int) {
        // The view is looked up on every bind, and null values are passed to the setters
        // unchanged.
        with(viewHolder.itemView.findViewById<OakAttentionMessage>(R.id.attention_message)) {
            setTitleText(titleText)
            setContentText(contentText)
            setOnAttentionMessageCloseListener(listener)
        }
    }

    override fun getLayout(): Int = R.layout.attention_message_item

    companion object
}
