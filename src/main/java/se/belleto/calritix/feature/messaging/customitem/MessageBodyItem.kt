/*
 * Shows one message body as copy-styled text in a Groupie list and makes links inside it
 * clickable. The item id, equals and hashCode all come from messageText alone. Two items with
 * equal text therefore count as the same item when the list is updated.
 */
package se.belleto.calritix.feature.messaging.customitem

import android.text.method.LinkMovementMethod
import android.widget.TextView
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.listitems.OakCopyTextConfig
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.applyCopyTextStyle
import se.belleto.calritix.ui.utils.setOakText

class MessageBodyItem(
  private val messageText: OakText
) : Item<ViewHolder>(messageText.hashCode().toLong()) {

  override fun getLayout(): Int = R.layout.oak_copy_text_layout

  override fun bind(viewHolder: ViewHolder, position: Int) {
    with(viewHolder.itemView.findViewById<TextView>(R.id.text)) {
      // The movement method lets clickable spans in the text react to taps.
      movementMethod = LinkMovementMethod.getInstance()

      setOakText(messageText)
      // The copy-text style is applied after the text is set, using a default config.
      applyCopyTextStyle(OakCopyTextConfig())
    }
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is MessageBodyItem) return false

    if (messageText != other.messageText) return false

    return true
  }

  override fun hashCode(): Int {
    return messageText.hashCode()
  }

  override fun toString(): String {
    return "MessageBodyItem(messageText=$messageText)"
  }
}
