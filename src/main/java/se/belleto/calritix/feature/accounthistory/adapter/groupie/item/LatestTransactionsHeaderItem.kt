/*
 * Shows a section header above the latest transactions. It uses the given title, or a default
 * string resource when the title is null or empty.
 */
package se.belleto.calritix.feature.accounthistory.adapter.groupie.item

import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import java.util.Objects
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.annotation.LocalUiComponent
import se.belleto.calritix.uicomponent.BelletoTextView

/**
 * The default itemId hashes the layout id together with the title and widens the Int hash to Long,
 * so headers with equal titles share an id.
 */
@LocalUiComponent
data class LatestTransactionsHeaderItem(
    val title: String?,
    val itemId: Long = Objects.hash(R.layout.list_item_account_activity_latest_transactions, title).toLong()
) : Item<ViewHolder>(itemId) {

    override fun bind(viewHolder: ViewHolder, position: Int) = viewHolder.itemView.run {
        val textView = findViewById<BelletoTextView>(R.id.list_item_account_history_latest_transactions_text)
        // orEmpty turns a null title into an empty string, so the single isNotEmpty check covers
        // both the null and the empty case.
        var safeTitle = title.orEmpty()
        if (safeTitle.isNotEmpty()) {
            textView.text = safeTitle
        } else {
            textView.setText(R.string.account_latest_transactions)
        }
    }

    override fun getLayout(): Int = R.layout.list_item_account_activity_latest_transactions

    companion object
}
