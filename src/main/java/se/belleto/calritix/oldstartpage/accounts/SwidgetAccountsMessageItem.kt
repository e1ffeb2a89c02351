/*
 * Renders one text message row for the accounts swidget list as a Groupie item. When bound, it
 * puts the message into the layout's text view, and it replaces the row background only while the
 * rounded-corners flag is off.
 */
package se.belleto.calritix.oldstartpage.accounts

import android.widget.TextView
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import java.util.Objects
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.ui.annotation.LocalUiComponent
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.setOakText

@LocalUiComponent
internal class SwidgetAccountsMessageItem(val message: OakText) : Item<ViewHolder>(Objects.hash(R.layout.swidget_item_accounts_message).toLong()) {
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is SwidgetAccountsMessageItem) return false

    if (message != other.message) return false

    return true
  }

  override fun hashCode(): Int {
    return message.hashCode()
  }

  override fun bind(viewHolder: ViewHolder, position: Int) {
    val root = viewHolder.itemView

    if (!featureFlags.isEnabled("sb-2241_SwidgetRoundedCorners")) {
      root.setBackgroundResource(R.drawable.acf_swidget_background_selector_apricot_deprecated)
    }

    with (root) {
      findViewById<TextView>(R.id.swidget_item_accounts_message_text).setOakText(message)
    }
  }

  override fun getLayout(): Int = R.layout.swidget_item_accounts_message

  override fun toString(): String {
    return "SwidgetAccountsMessageItem(message=$message)"
  }

  companion object
}
