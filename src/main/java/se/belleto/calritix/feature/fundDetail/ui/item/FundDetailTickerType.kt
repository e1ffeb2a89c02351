/*
 * Pairs each fund ticker type with the string resource used as its label.
 */
package se.belleto.calritix.feature.fundDetail.ui.item

import androidx.annotation.StringRes

import se.sparbankerna.calritix.R

enum class FundDetailTickerType(@param:StringRes val stringRes: Int) {
    ONE_YEAR(R.string.fund_detail_return_1_year),
    TOTAL_FEE(R.string.fund_detail_total_fee),
    RISK(R.string.fund_detail_risk_level)
}
