/*
 * Pairs each fund-advisory answer option with its key text and the string resource shown for it.
 * Going by the resource names, the entries fall into three groups: what a fund is, fund return and
 * fund loss.
 */
package se.belleto.calritix.lib.advisorycommon

import androidx.annotation.StringRes
import se.sparbankerna.calritix.R

enum class FundAnswerKey(
    val key: String,
    @StringRes val answerStringId: Int,
) {
    KEY_ASSETS_LIKE_STOCK_AND_BONDS(
        "BucketOfAssetsLikeStockAndBonds",
        R.string.generic_advisory_what_is_fund_answer_assets_stock_bonds,
    ),

    KEY_ASSETS_TRADED_AT_LOW_RISK(
        "BucketOfAssetsTradedAtLowRisk",
        R.string.generic_advisory_what_is_fund_answer_assets_low_risk,
    ),

    KEY_ASSETS_REAL_ESTATE(
        "BucketOfAssetsInvestingInRealEstate",
        R.string.generic_advisory_what_is_fund_answer_assets_real_estate,
    ),

    KEY_UNDERLYING_ASSETS_AND_FEES(
        "UnderlyingAssetsAndFees",
        R.string.generic_advisory_fund_return_answer_assets_fees,
    ),

    KEY_NUMBER_OF_INVESTORS(
        "NumberOfInvestors",
        R.string.generic_advisory_fund_return_answer_number_investors,
    ),

    KEY_HISTORICAL_PERFORMANCE(
        "HistoricalPerformance",
        R.string.generic_advisory_fund_return_answer_history,
    ),

    KEY_THE_TOTAL_AMOUNT(
        "TheTotalAmount",
        R.string.generic_advisory_fund_loss_answer_all,
    ),

    /**
     * The Max keys carry their amount cap in the key text, e.g. Max10000 goes with the ten_k
     * answer string.
     */
    KEY_MAX_TEN_K(
        "Max10000",
        R.string.generic_advisory_fund_loss_answer_ten_k,
    ),

    KEY_MAX_TWENTYFIVE_K(
        "Max25000",
        R.string.generic_advisory_fund_loss_answer_twentyfive_k,
    ),
}
