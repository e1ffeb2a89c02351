/*
 * Fixed catalogue of six selectable funds. Each entry pairs a short fund code and an ISIN with a
 * savings horizon in years and the string resources for its title and description.
 */
package se.belleto.calritix.feature.monthlysavings.retrofit.tde

import androidx.annotation.StringRes
import se.sparbankerna.calritix.R

/**
 * Arguments are positional, and titleTextRes and bodyTextRes are both Int, so swapping them
 * compiles silently. The horizon is 3 years for the first two entries and 5 for the rest. The
 * first three entries use the *_description_new bodies.
 */
enum class PredefinedFund(
    val fundCode: String,
    val isin: String,
    val savingsHorizonYears: Int,
    @StringRes val titleTextRes: Int,
    @StringRes val bodyTextRes: Int
) {
    FUND_CODE_1("SOL", "SE0002135566", 3, R.string.sni_monthly_savings_select_fund_1_title, R.string.sni_monthly_savings_select_fund_1_description_new),

    FUND_CODE_2("MIX", "SE0001285362", 3, R.string.sni_monthly_savings_select_fund_2_title, R.string.sni_monthly_savings_select_fund_2_description_new),

    FUND_CODE_3("BKA", "SE0006219184", 5, R.string.sni_monthly_savings_select_fund_3_title, R.string.sni_monthly_savings_select_fund_3_description_new),

    FUND_CODE_4("GIM", "SE0011167899", 5, R.string.sni_monthly_savings_select_fund_4_title, R.string.sni_monthly_savings_select_fund_4_description),

    FUND_CODE_5("SKV", "SE0000537680", 5, R.string.sni_monthly_savings_select_fund_5_title, R.string.sni_monthly_savings_select_fund_5_description),

    FUND_CODE_6("CIM", "SE0015948963", 5, R.string.sni_monthly_savings_select_fund_6_title, R.string.sni_monthly_savings_select_fund_6_description),
}
