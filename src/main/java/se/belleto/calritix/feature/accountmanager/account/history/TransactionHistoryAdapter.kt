/*
 * Turns transaction data into list rows and applies them to one section that the adapter owns. The
 * rows are built in a single pass over the transactions, placing a month heading before the first
 * shown row at or after each sectionMap position. The finished list is then applied on the main
 * thread.
 */
package se.belleto.calritix.feature.accountmanager.account.history

import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Section
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import se.belleto.calritix.common.extensions.formatAmount
import se.belleto.calritix.feature.accountmanager.account.history.section.TransactionData
import se.belleto.calritix.feature.accountmanager.account.history.section.TransactionHistoryListener
import se.belleto.calritix.lib.accessibility.oak.MaxTextConfig
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSubHeaderItem
import se.belleto.calritix.ui.listitems.ValueConfig
import se.belleto.calritix.ui.utils.OakText

/** An account's transactions, a row each (text, date, amount) under a heading of each month; a row opens the transaction. */
class TransactionHistoryAdapter(private val listener: TransactionHistoryListener) : GroupAdapter<GroupieViewHolder>() {

    private val section = Section().also { add(it) }

    /** Shows [data]; may be called off the main thread, the list changes on it. */
    suspend fun updateTransaction(data: TransactionData) {
        // A heading waits here until the next shown row takes it. A heading at a filtered-out
        // pending transaction therefore moves to the next shown one, and of two headings before a
        // shown row only the later survives.
        var heading: String? = null
        // The sequence is lazy, so onEach, filter and flatMap run element by element in order,
        // which the heading hand-off relies on. Example: sectionMap {0: "March", 2: "February"}
        // with four shown transactions gives March, row 0, row 1, February, row 2, row 3, each row
        // followed by a divider.
        val rows = data.transactions.withIndex().asSequence()
            .onEach { (index, _) -> data.sectionMap[index]?.let { heading = it } }
            .filter { (_, transaction) -> data.includePending || !transaction.isPending }
            .flatMap { (_, transaction) ->
                listOfNotNull(
                    heading?.let { OakSubHeaderItem(OakText(it)) }.also { heading = null },
                    OakListItem(
                        firstLineConfig = MaxTextConfig(OakText(transaction.description)),
                        secondLineConfig = MaxTextConfig(OakText(transaction.date)),
                        rightValueConfig = ValueConfig(OakText(transaction.amount.formatAmount())),
                        onItemClick = { listener.onTransactionSelected(transaction) },
                    ),
                    OakFullBleedDividerItem(),
                )
            }
            .toList()
        // Section.update diffs against the current rows and must run on the main thread.
        withContext(Dispatchers.Main) { section.update(rows) }
    }
}
