package se.belleto.calritix.feature.savingsinvestments.securities.details.model

import java.math.BigDecimal

/** A security as the bank's market data gives it: what it is, where it trades and its latest quote. */
data class SecurityOverview(
    val id: String,
    val name: String?,
    val shortName: String?,
    val isin: String?,
    val currency: String?,
    val marketplace: String?,
    val instrumentType: String?,
    val quote: Quote?,
) {
    /** The latest price and the day's change, high and low; [lastUpdatedTimestamp] as the bank writes it. */
    data class Quote(
        val lastPrice: BigDecimal?,
        val changeOneDay: BigDecimal?,
        val changeOneDayPct: BigDecimal?,
        val dayHighPrice: BigDecimal?,
        val dayLowPrice: BigDecimal?,
        val lastUpdatedTimestamp: String?,
    )
}

/** The security's closing prices over the last year, oldest first. */
data class SecurityTimeSeries(val points: List<Point>?) {
    data class Point(val date: String, val value: BigDecimal)
}
