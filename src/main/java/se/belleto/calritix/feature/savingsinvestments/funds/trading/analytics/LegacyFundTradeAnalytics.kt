/*
 * Reports a finished fund order as a tracked state. trackCompletedOrder sends the
 * FundTradePageName's path as the state name, along with the transaction name and the product
 * string of whatever AnalyticsProduct the passed function builds from the cache. Both getters here
 * build a "fund" product keyed on the symbol of the traded fund's market info, so a sell or a
 * switch reports the same product as a buy.
 */
package se.belleto.calritix.feature.savingsinvestments.funds.trading.analytics

import se.belleto.calritix.common.analytics.AnalyticsHelper
import se.belleto.calritix.feature.savingsinvestments.funds.trading.model.FundTradingDataCache
import se.belleto.calritix.lib.analytics.AnalyticsProduct
import se.belleto.calritix.lib.analytics.AnalyticsProductBuilder
import se.belleto.calritix.lib.analytics.AnalyticsAdobeString
import se.belleto.calritix.feature.savingsinvestments.tde.service.fundSymbol

/** The completed pages of the fund trading flow, by the name analytics gives them. */
enum class FundTradePageName(val pageName: String) {
    BUY_ORDER_COMPLETED("savings-investments/funds/buy/complete-confirmation"),
    SELL_ORDER_COMPLETED("savings-investments/funds/sell/complete-confirmation"),
    SWITCH_ORDER_COMPLETED("savings-investments/funds/switch/complete-confirmation"),
}

/** The completed fund order as the newer analytics reports it: the page, the transaction and the fund. */
object LegacyFundTradeAnalytics {
    fun trackCompletedOrder(
        dataCache: FundTradingDataCache?,
        page: FundTradePageName,
        transactionName: String,
        product: (FundTradingDataCache?) -> AnalyticsProduct,
    ) {
        // The "&&products" key carries the product string next to the transaction name in the same
        // tracked state.
        AnalyticsHelper.trackState(
            page.pageName,
            mapOf("app.transaction.name" to transactionName, "&&products" to product(dataCache).toProductString())
        )
    }

    fun getBuyFundOrderProduct(dataCache: FundTradingDataCache?): AnalyticsProduct =
        AnalyticsProductBuilder("fund").apply {
            product = AnalyticsAdobeString(dataCache?.requestCache?.marketInfoFrom?.currentData().fundSymbol())
        }.build()

    /**
     * Delegates to the buy product, so the product id is taken from marketInfoFrom for every order
     * kind.
     */
    fun getSellAndSwitchFundOrderProduct(dataCache: FundTradingDataCache?): AnalyticsProduct = getBuyFundOrderProduct(dataCache)
}
