/*
 * Shows a single message as a Groupie list row. Its id hashes only the layout, so every instance
 * shares one id, whatever its message. The row background depends on the same rounded-corners flag
 * as SwidgetTransactionItem2, but is applied in the opposite case.
 */
package se.belleto.calritix.oldstartpage.transactions

import android.widget.TextView
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import java.util.Objects
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.featureflags.featureFlagStore
import se.belleto.calritix.ui.annotation.LocalUiComponent

@LocalUiComponent
data class SwidgetTransactionMessageItem(
        val message: Int
) : Item<ViewHolder>(
        Objects.hash(R.layout.swidget_item_transaction_message).toLong()
) {
    override fun getLayout(): Int =
            R.layout.swidget_item_transaction_message

    override fun bind(viewHolder: ViewHolder, position: Int) {
        viewHolder.itemView.apply {
            // This sets the background when the flag is not set, while SwidgetTransactionItem2
            // sets it when the flag is enabled.
            if (!featureFlagStore.isEnabled("sb-2241_SwidgetRoundedCorners")) {
                setBackgroundResource(R.drawable.acf_swidget_background_selector_turquoise_deprecated)
            }
            // setText(Int) looks up the message as a string resource.
            findViewById<TextView>(R.id.swidget_item_transaction_message_text).setText(message)
        }
    }

    companion object
}
