package se.belleto.calritix.feature.fundDetail.analytics

import se.belleto.calritix.common.analytics.AnalyticsHelper

/** Reports the fund page's views. */
object AnalyticsFundDetails {

    /** The fund page of [fundName] was shown; [detail] is its ISIN or category. */
    fun trackFundDetails(fundName: String?, detail: String?) {
        AnalyticsHelper.trackState("fonder:fonddetaljer", mapOf("fund" to fundName.orEmpty(), "detail" to detail.orEmpty()))
    }
}
