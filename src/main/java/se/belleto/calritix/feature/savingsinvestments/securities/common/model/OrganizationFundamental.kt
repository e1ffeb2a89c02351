/*
 * Holds one year's key figures of a company, each nullable and read only through a same-named
 * accessor method, since the constructor fields are private; the nested Link wraps the report's
 * address in the same way. Nothing is computed or checked, so a missing figure stays null and
 * callers decide how to show it.
 */
package se.belleto.calritix.feature.savingsinvestments.securities.common.model

import java.math.BigDecimal

/** A company's key figures of one year (its annual report), as the bank's market data gives them. */
class OrganizationFundamental(
    private val name: String?,
    private val revenuePerShare: BigDecimal?,
    private val earningsPerShare: BigDecimal?,
    private val equityPerShare: BigDecimal?,
    private val bookValuePerShare: BigDecimal?,
    private val pe: BigDecimal?,
    private val ps: BigDecimal?,
    private val dividendYieldPercent: BigDecimal?,
    private val ebitMargin: BigDecimal?,
    private val profitMargin: BigDecimal?,
    private val returnOnEquity: BigDecimal?,
    private val returnOnAssets: BigDecimal?,
    private val solvency: BigDecimal?,
    private val sales: BigDecimal?,
    private val ebit: BigDecimal?,
    private val netProfit: BigDecimal?,
    private val priceDate: String?,
    private val link: Link?,
) {
    /**
     * Each accessor hands back its constructor value unchanged, null included.
     */
    fun name() = name
    fun revenuePerShare() = revenuePerShare
    fun earningsPerShare() = earningsPerShare
    fun equityPerShare() = equityPerShare
    fun bookValuePerShare() = bookValuePerShare
    fun pe() = pe
    fun ps() = ps
    fun dividendYieldPercent() = dividendYieldPercent
    fun ebitMargin() = ebitMargin
    fun profitMargin() = profitMargin
    fun returnOnEquity() = returnOnEquity
    fun returnOnAssets() = returnOnAssets
    fun solvency() = solvency
    fun sales() = sales
    fun ebit() = ebit
    fun netProfit() = netProfit
    fun priceDate() = priceDate
    /**
     * Both the link and its url may be null, so a reader checks each level.
     */
    fun link() = link

    /** The year's report. */
    class Link(private val url: String?) {
        fun url() = url
    }
}
