/*
 * Holds the data classes for one fund and the Retrofit service that fetches it. getFund puts the
 * given id into the request path and returns the fund wrapped in a RepoResult. Every property has
 * a default value: an empty string, false, zero, an empty list or null. The nested fees, trading
 * info and key figures default to instances whose fields are all null, while rating and placements
 * default to null.
 */
package se.belleto.calritix.feature.fundDetail.data

import retrofit2.http.GET
import retrofit2.http.Path
import se.belleto.calritix.core.network.repository.RepoResult

/** A name and a share in percent (a sector, holding or country of a fund). */
data class FundShare(val name: String = "", val share: Double = 0.0)

/** A return over [period] ("1 år", ...) in percent. */
data class FundReturn(val period: String = "", val change: Double = 0.0)

/**
 * The title and address of one of the fund's documents; both default to empty strings.
 */
data class FundDocument(val title: String = "", val url: String = "")

/**
 * Each fee is nullable, so a fee that was never given stays distinct from a fee of 0.0.
 */
data class FundFees(
    val totalFee: Double? = null, val buyFee: Double? = null, val sellFee: Double? = null,
    val transactionCost: Double? = null, val managementFee: Double? = null, val performanceFee: Double? = null,
    val otherCosts: Double? = null, val remunerationFee: Double? = null,
)

/**
 * The Morningstar and sustainability ratings are whole numbers, while the SFDR article is kept as
 * text; each is null when absent.
 */
data class FundRating(
    val morningstar: Int? = null, val sustainability: Int? = null, val sfdrArticle: String? = null,
    val bestPerformanceGuided: Boolean = false, val extraSustainability: Boolean = false,
)

/**
 * Every trading fact, including settlement days and amounts, is kept as an optional string exactly
 * as received.
 */
data class FundTradingInfo(
    val tradeDay: String? = null, val cutOffTime: String? = null, val visibleInFundAccount: String? = null,
    val settlementDaysBuy: String? = null, val settlementDaysSell: String? = null,
    val minimumBuyAmount: String? = null, val regularSavingAmount: String? = null,
)

/** The kinds of account the fund may be held in. */
data class FundPlacements(
    val ips: Boolean = false, val isk: Boolean = false, val endowment: Boolean = false,
    val endowmentPension: Boolean = false, val premiumPension: Boolean = false,
    val occupationalPension: Boolean = false, val fundAccount: Boolean = false, val monthlySaving: Boolean = false,
)

/**
 * Risk and return figures are kept as optional numbers, and the benchmark index is kept by name.
 */
data class FundKeyFigures(
    val standardDeviation: Double? = null, val sharpeRatio: Double? = null, val alpha: Double? = null,
    val beta: Double? = null, val informationRatio: Double? = null, val trackingError: Double? = null,
    val benchmarkIndex: String? = null,
)

/** One fund of the bank's fund market, with what the fund page shows of it. */
data class FundDetailResponse(
    val fundCode: String = "",
    val isin: String? = null,
    val name: String = "",
    val fundCompany: String? = null,
    val isRestricted: Boolean = false,
    val canBuy: Boolean = false,
    val canSell: Boolean = false,
    val aboutText: String? = null,
    val todayChange: Double? = null,
    val navPrice: Double? = null,
    val navDate: String? = null,
    val currency: String? = null,
    val risk: Int? = null,
    val sectors: List<FundShare> = emptyList(),
    val holdings: List<FundShare> = emptyList(),
    val countries: List<FundShare> = emptyList(),
    val history: List<FundReturn> = emptyList(),
    val fees: FundFees = FundFees(),
    val rating: FundRating? = null,
    val tradingInfo: FundTradingInfo = FundTradingInfo(),
    val placements: FundPlacements? = null,
    val keyFigures: FundKeyFigures = FundKeyFigures(),
    val startDate: String? = null,
    val legalResidence: String? = null,
    val ppmCode: String? = null,
    val fundAssets: String? = null,
    val fundAssetsCurrency: String? = null,
    val homepageUrl: String? = null,
    val factSheetUrl: String? = null,
    val informationDocumentUrl: String? = null,
    val documents: List<FundDocument> = emptyList(),
)

/** The fund page's calls to the bank. */
interface FundDetailService {
    /** The fund [id], by fund code or ISIN. */
    @GET("funds/v1/funds/{id}")
    suspend fun getFund(@Path("id") id: String): RepoResult<FundDetailResponse>
}
