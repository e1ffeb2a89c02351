package se.belleto.calritix.feature.savingsinvestments.securities.details.service

import retrofit2.http.GET
import retrofit2.http.Path
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.feature.savingsinvestments.securities.common.model.OrganizationFundamental
import se.belleto.calritix.feature.savingsinvestments.securities.details.model.SecurityOverview
import se.belleto.calritix.feature.savingsinvestments.securities.details.model.SecurityTimeSeries
import se.belleto.calritix.savingsinvestments.model.SecurityQuoteOrderBookAndTrades.SecurityTrades

/** A security's market data: its quote, its prices over time, the company's key figures, the bank's equity analysis and the day's trades. */
interface SecurityDetailsService {
    @GET("securities/instruments/{id}")
    suspend fun getSecurity(@Path("id") id: String): RepoResult<SecurityOverview>

    @GET("securities/instruments/{id}/time-series")
    suspend fun getTimeSeries(@Path("id") id: String): RepoResult<SecurityTimeSeries>

    @GET("securities/instruments/{id}/key-figures")
    suspend fun getKeyFigures(@Path("id") id: String): RepoResult<KeyFiguresResponse>

    /** The bank's equity analysis of the share; refused (404) for a security that has none. */
    @GET("securities/instruments/{id}/equity-analysis")
    suspend fun getEquityAnalysis(@Path("id") id: String): RepoResult<EquityAnalysis>

    /** The day's trades on the security. */
    @GET("securities/instruments/{id}/trades")
    suspend fun getTrades(@Path("id") id: String): RepoResult<SecurityTrades>

    /** The security's coming events: its dividends, reports and general meetings. */
    @GET("securities/instruments/{id}/calendar")
    suspend fun getCalendar(@Path("id") id: String): RepoResult<SecurityCalendarResponse>

    /** What the fund or index is made of: its holdings, each with its weight in percent. */
    @GET("securities/instruments/{id}/exposures")
    suspend fun getExposures(@Path("id") id: String): RepoResult<FundExposuresResponse>
}

data class SecurityCalendarResponse(val events: List<se.belleto.calritix.feature.savingsinvestments.securities.common.model.CalendarEventItem>?)

data class FundExposuresResponse(val exposures: List<se.belleto.calritix.savingsinvestments.model.FundExposure>?)

/** The company's key figures, a year each, newest first. */
data class KeyFiguresResponse(val fundamentals: List<OrganizationFundamental>?)

/**
 * The bank's equity analysis of a share: its [recommendation] (BUY, HOLD, SELL), the [targetPrice] in the share's
 * [currency], when it was [created] and [published], its summary [bullets], its [researchSections] and the disclaimer.
 */
data class EquityAnalysis(
    val recommendation: String?,
    val targetPrice: java.math.BigDecimal?,
    val currency: String?,
    val created: String?,
    val published: String?,
    val bullets: List<String>?,
    val researchSections: List<se.belleto.calritix.feature.savingsinvestments.securities.details.model.ResearchSection>?,
    val disclaimerUrl: String?,
)
