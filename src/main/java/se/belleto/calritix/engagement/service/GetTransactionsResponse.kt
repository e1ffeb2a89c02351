package se.belleto.calritix.engagement.service

import se.belleto.calritix.common.service.rest.tde.TdeRestResponse
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.paymenttransfer.model.Transaction

/** A page of an account's transactions, newest first, its reserved (not yet booked) amounts, and the link to the next page. */
class GetTransactionsResponse(
    private val transactions: List<Transaction>? = null,
    private val reservedTransactions: List<Transaction>? = null,
    private val nextLink: Link? = null,
) : TdeRestResponse() {
    fun getTransactions(): List<Transaction>? = transactions
    fun getReservedTransactions(): List<Transaction>? = reservedTransactions
    fun getNextLink(): Link? = nextLink
    fun hasNextLink(): Boolean = nextLink != null
}
