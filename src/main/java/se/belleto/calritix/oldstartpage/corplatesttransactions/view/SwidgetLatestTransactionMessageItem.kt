/*
 * Shows one text message, given as a string resource id, in a card row, using the older background
 * when the rounded-corners flag is not enabled.
 */
package se.belleto.calritix.oldstartpage.corplatesttransactions.view

import android.widget.TextView
import androidx.annotation.LayoutRes
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import java.util.Objects
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.featureflags.featureFlagStore
import se.belleto.calritix.ui.annotation.LocalUiComponent

@LocalUiComponent
internal data class SwidgetLatestTransactionMessageItem(
    val message: Int
) : Item<ViewHolder>(
    Objects.hash(
        R.layout.swidget_item_latest_transaction_message
    ).toLong()
) {
    override fun bind(viewHolder: ViewHolder, position: Int) {
        val rootView = viewHolder.itemView

        if (!featureFlagStore.isEnabled("sb-2241_SwidgetRoundedCorners")) {
            rootView.setBackgroundResource(R.drawable.acf_swidget_background_selector_turquoise_deprecated)
        }

        rootView.findViewById<TextView>(R.id.swidget_item_transaction_message_text)
            .setText(message)
    }

    @LayoutRes
    override fun getLayout(): Int = R.layout.swidget_item_latest_transaction_message
}
