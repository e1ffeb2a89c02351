package se.belleto.calritix.feature.savingsinvestments.tde.service

import se.belleto.calritix.common.service.rest.tde.TdeRestResponse
import se.belleto.calritix.feature.savingsinvestments.tde.model.FundTransaction
import se.belleto.calritix.feature.savingsinvestments.tde.model.FundTransactionsFilterParameters

/** A holding account's fund transactions, newest first, and what they may be filtered on. */
class FundTransactionsResponse(
    private val transactions: List<FundTransaction>? = null,
    private val filterParameters: FundTransactionsFilterParameters? = null,
) : TdeRestResponse() {
    fun getTransactions(): List<FundTransaction>? = transactions
    fun getFilterParameters(): FundTransactionsFilterParameters? = filterParameters
}
