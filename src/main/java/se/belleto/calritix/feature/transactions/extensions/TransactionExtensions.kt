package se.belleto.calritix.feature.transactions.extensions

import se.belleto.calritix.feature.transactions.search.SearchFilter
import se.belleto.calritix.general.service.meniga.model.MenigaTransaction
import se.belleto.calritix.general.service.meniga.request.MenigaGetTransactionsRequest
import se.belleto.calritix.paymenttransfer.model.BaseTransaction

/** Whether the transaction is a Swish payment, sent or received. */
fun BaseTransaction.isSwishTransaction(): Boolean = (this as? MenigaTransaction)?.isSwish == true

/** The Swish number the payment came from. */
fun transactionSwishFrom(transaction: BaseTransaction): String? = (transaction as? MenigaTransaction)?.dataValue("SwishFromNumber")

/** The Swish number the payment went to. */
fun transactionSwishTo(transaction: BaseTransaction): String? = (transaction as? MenigaTransaction)?.dataValue("SwishToNumber")

/** Narrows the search to what [filter] asks for: its text, amounts and category (nothing for a null filter). */
fun MenigaGetTransactionsRequest.applyFilter(filter: SearchFilter?) {
    put("text", filter?.searchTerm?.trim()?.ifEmpty { null })
    put("minAmount", filter?.minAmount)
    put("maxAmount", filter?.maxAmount)
    put("categoryId", filter?.categoryId)
}
