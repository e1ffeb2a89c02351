package se.belleto.calritix.feature.savingsinvestments.tde.service

import java.math.BigDecimal

/** A fund's (or benchmark's) value over time, oldest first. */
data class FundMarketInfoPerformanceResponse(
    val timeSeries: List<FundMarketInfoPerformancePoint>?
)

/** The value on one day, the date as yyyy-MM-dd. */
data class FundMarketInfoPerformancePoint(
    val date: String?,
    val value: BigDecimal?
)
