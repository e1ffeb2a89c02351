package se.belleto.calritix.feature.accountmanager.account.history.section

import se.belleto.calritix.paymenttransfer.model.BaseTransaction

/**
 * Transactions as a list shows them: newest first, with a heading before the position of each key of
 * [sectionMap]; reserved ones only when [includePending].
 */
data class TransactionData(
    val transactions: List<BaseTransaction>,
    val sectionMap: Map<Int, String>,
    val includePending: Boolean = true,
)

/** A screen that lists transactions: it is told when one is chosen, and when the list must load again. */
interface TransactionHistoryListener {
    fun onTransactionSelected(transaction: BaseTransaction)

    fun markPendingReload()
}
