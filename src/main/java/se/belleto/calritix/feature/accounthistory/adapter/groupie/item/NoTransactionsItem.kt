/*
 * Displays a single empty-state message through setOakText when there are no transactions to list.
 */
package se.belleto.calritix.feature.accounthistory.adapter.groupie.item

import android.widget.TextView
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import java.util.Objects
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.annotation.LocalUiComponent
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.setOakText

/**
 * The default id hashes the layout id with the text, so equal ids follow from equal OakText hash
 * codes. Objects.hash calls each element's hashCode.
 */
@LocalUiComponent
internal data class NoTransactionsItem(
    private val text: OakText,
    val itemId: Long = Objects.hash(R.layout.list_item_empty, text).toLong()
) : Item<ViewHolder>(itemId) {

    override fun bind(viewHolder: ViewHolder, position: Int) {
        viewHolder.itemView.run {
            findViewById<TextView>(R.id.list_item_empty_text).setOakText(text)
        }
    }

    override fun getLayout(): Int = R.layout.list_item_empty

    companion object
}
