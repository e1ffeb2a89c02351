package se.belleto.calritix.feature.savingsinvestments.funds.trading.analytics

import se.belleto.calritix.feature.savingsinvestments.funds.trading.model.FundTradingDataCache
import se.belleto.calritix.feature.savingsinvestments.tde.model.fund.FundOrderType
import se.belleto.calritix.lib.analytics.model.ContextDataKey
import se.belleto.calritix.lib.analytics.model.VariableType

/** The analytics data of one page of the fund trading flow: the order's kind and the data sent with the page. */
class AnalyticsPageFlowContextData(dataCache: FundTradingDataCache?, pageIdRes: Int) {
    val orderType: FundOrderType? = dataCache?.tradingLogic?.orderCache?.orderType

    /** The order's kind as analytics names it: fund-buy, fund-sell or fund-switch. */
    val transactionName: String = "transaction:savings-investments:" + when (orderType) {
        FundOrderType.SELL -> "fund-sell"
        FundOrderType.REPLACE -> "fund-switch"
        else -> "fund-buy"
    }

    /** The path segment of the page's name. */
    val pageId: String? = when (orderType) {
        FundOrderType.SELL -> "sell"
        FundOrderType.REPLACE -> "switch"
        FundOrderType.BUY -> "buy"
        else -> null
    }

    val formEventView: String? = if (pageIdRes != 0) "1" else null

    val appData = LinkedHashMap<String, String>()

    /** A null value is dropped. */
    fun addContextData(key: ContextDataKey, value: String?) {
        value?.let { appData[key.keyName] = it }
    }
}

/** The events a completed buy reports. */
val buyVariables: Set<VariableType> = setOf(VariableType.TRANSACTION_BUY, VariableType.TRANSACTION_BUY_VOLUME, VariableType.TRANSACTION_UNITS)

/** The events a completed sale reports. */
val sellVariables: Set<VariableType> = setOf(VariableType.TRANSACTION_SELL, VariableType.TRANSACTION_SELL_VOLUME, VariableType.TRANSACTION_UNITS)

/** The events a completed switch reports: a buy and a switch. */
val replaceVariables: Set<VariableType> = setOf(
    VariableType.TRANSACTION_BUY, VariableType.TRANSACTION_BUY_VOLUME, VariableType.TRANSACTION_SWITCH, VariableType.TRANSACTION_SWITCH_VOLUME
)
