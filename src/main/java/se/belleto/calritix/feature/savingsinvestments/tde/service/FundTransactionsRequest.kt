package se.belleto.calritix.feature.savingsinvestments.tde.service

import android.net.Uri
import se.belleto.calritix.common.service.rest.tde.TdeRestRequest
import se.belleto.calritix.core.datamodels.Link

/**
 * The fund transactions of a holding account at [link], filtered on a fund, a kind of transaction and dates; a
 * filter left null is not sent (its caller is `FundTransactionsFragment`).
 */
class FundTransactionsRequest(link: Link, fundId: String?, transactionTypeId: String?, fromDate: String?, toDate: String?) :
    TdeRestRequest(Link(link.method, Uri.parse(link.url).buildUpon().apply {
        listOf("fundId" to fundId, "transactionTypeId" to transactionTypeId, "fromDate" to fromDate, "toDate" to toDate)
            .forEach { (key, value) -> if (value != null) appendQueryParameter(key, value) }
    }.build().toString()))
