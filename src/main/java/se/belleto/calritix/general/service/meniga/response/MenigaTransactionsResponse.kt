package se.belleto.calritix.general.service.meniga.response

import se.belleto.calritix.common.service.HttpResponse
import se.belleto.calritix.general.service.meniga.model.MenigaTransaction

/** A page of the transactions a search found ([getTransactions]), and how many it found in all ([getMetaData]). */
class MenigaTransactionsResponse(
    private val transactions: List<MenigaTransaction>? = null,
    private val metaData: MetaData? = null,
) : HttpResponse() {

    fun getTransactions(): List<MenigaTransaction> = transactions.orEmpty()

    fun getMetaData(): MetaData? = metaData

    class MetaData(private val totalCount: Int = 0) {
        fun getTotalCount(): Int = totalCount
    }
}
