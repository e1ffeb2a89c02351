/*
 * Display models for the fund page, one group per tab: the overview, the details tab and the
 * more-info tab, plus which trade actions are allowed. The details tab covers history, fees,
 * rating, trading info, placements and other figures. Most values are already strings, booleans
 * feed yes/no rows, and colours are held as Android colour resource ids. The rating and placements
 * groups each carry an isMissing flag that defaults to true.
 */
package se.belleto.calritix.feature.fundDetail.ui.model

import androidx.annotation.ColorRes

/** A fund's page as the bank describes it: its overview, details and more-info tabs and what may be traded. */
data class FundDetailUiData(
    val fundId: String = "",
    val isRestricted: Boolean = false,
    val factSheetUrl: String? = null,
    val informationDocumentUrl: String? = null,
    val overview: FundOverviewUiData = FundOverviewUiData(),
    val details: FundDetailsTabUiData = FundDetailsTabUiData(),
    val moreInfo: FundMoreInfoUiData? = null,
    val tradeActions: FundTradeActions? = null,
)

/** A change in percent and the colour it is shown in (up, down or unchanged). */
data class FundChangeUiData(val name: String = "", val changeValue: String = "", @ColorRes val colorRes: Int)

/**
 * The plain text fields default to empty strings, and todayPerformance is null until set.
 * geographicalAllocation keeps each share as a Double, while sectors and holdings keep theirs as
 * text.
 */
data class FundOverviewUiData(
    val aboutText: String = "",
    val aboutTextSecondary: String = "",
    val todayPerformance: FundChangeUiData? = null,
    val risk: String = "",
    val navPrice: String = "",
    val navDate: String = "",
    val currency: String = "",
    val totalFee: String = "",
    /** Name and share in percent. */
    val sectors: List<Pair<String, String>> = emptyList(),
    val holdings: List<Pair<String, String>> = emptyList(),
    /** Country and share in percent. */
    val geographicalAllocation: List<Pair<String, Double>> = emptyList(),
)

/**
 * Every part of the details tab has a default instance, so FundDetailUiData() is complete even
 * without any details.
 */
data class FundDetailsTabUiData(
    val history: List<FundChangeUiData> = emptyList(),
    val fees: FundFeesUiData = FundFeesUiData(),
    val rating: FundRatingUiData = FundRatingUiData(),
    val tradingInfo: FundTradingInfoUiData = FundTradingInfoUiData(),
    val placements: FundPlacementsUiData = FundPlacementsUiData(),
    val otherDetails: FundOtherDetailsUiData = FundOtherDetailsUiData(),
)

/**
 * Each fee is a nullable string, so a fee that was not given stays null instead of becoming an
 * empty text.
 */
data class FundFeesUiData(
    val totalFee: String? = null,
    val buyFee: String? = null,
    val sellFee: String? = null,
    val transactionCost: String? = null,
    val managementFee: String? = null,
    val performanceFee: String? = null,
    val otherCosts: String? = null,
    val remunerationFee: String? = null,
)

/**
 * isMissing defaults to true, so a rating built without arguments counts as missing; its texts
 * default to empty strings.
 */
data class FundRatingUiData(
    val isMissing: Boolean = true,
    val morningstarRating: String = "",
    val sustainabilityRating: String = "",
    val riskClass: String = "",
    val sfdrArticle: String = "",
    val isBestPerformanceGuided: Boolean = false,
    val hasExtraSustainability: Boolean = false,
)

data class FundTradingInfoUiData(
    val tradeDay: String? = null,
    val cutOffTime: String? = null,
    val visibleInFundAccount: String? = null,
    val settlementDaysBuy: String? = null,
    val settlementDaysSell: String? = null,
    val minimumBuyAmount: String? = null,
    val regularSavingAmount: String? = null,
)

/**
 * As with the rating, isMissing starts out true and every placement starts out false.
 */
data class FundPlacementsUiData(
    val isMissing: Boolean = true,
    val ips: Boolean = false,
    val isk: Boolean = false,
    val endowment: Boolean = false,
    val endowmentPension: Boolean = false,
    val premiumPension: Boolean = false,
    val occupationalPension: Boolean = false,
    val fundAccount: Boolean = false,
    val monthlySaving: Boolean = false,
)

data class FundOtherDetailsUiData(
    val standardDeviation: String? = null,
    val sharpeRatio: String? = null,
    val alpha: String? = null,
    val beta: String? = null,
    val informationRatio: String? = null,
    val trackingError: String? = null,
    val benchmarkIndex: String? = null,
)

/**
 * Unlike the other models here, both fields must be given.
 */
data class FundDocumentUiData(val title: String, val url: String)

/**
 * fundAssetsCurrency and homepageUrl default to empty strings, while the other facts are nullable.
 */
data class FundMoreInfoUiData(
    val fundCompany: String? = null,
    val startDate: String? = null,
    val legalResidence: String? = null,
    val ppmCode: String? = null,
    val isinCode: String? = null,
    val fundAssets: String? = null,
    val fundAssetsCurrency: String = "",
    val homepageUrl: String = "",
    val documents: List<FundDocumentUiData> = emptyList(),
)

/**
 * Both flags must be given; FundDetailUiData holds this object as nullable, with null as its
 * default.
 */
data class FundTradeActions(val canBuy: Boolean, val canSell: Boolean)
