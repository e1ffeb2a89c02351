/*
 * Builds and sends analytics for the fund trading flow, covering the start, review and completion
 * pages of buy, sell and switch (REPLACE) orders. trackPageFlow reads the order type, cached
 * validation and market info responses and the fund account from the shared FundTradingDataCache.
 * It turns them into form, behaviour, product, event and account context data, then passes the
 * resulting map to AnalyticsHelper.trackState under a page name derived from the page id.
 * trackOrderCompleted picks between a legacy tracker and trackPageFlow by feature flag. dataCache
 * should be set before either call, since each value read from it falls back to an empty string or
 * null when missing.
 */
package se.belleto.calritix.feature.savingsinvestments.funds.trading.analytics

import java.util.Locale
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.analytics.AnalyticsHelper
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.feature.savingsinvestments.funds.trading.model.FundTradingDataCache
import se.belleto.calritix.feature.savingsinvestments.tde.model.fund.FundOrderType
import se.belleto.calritix.feature.savingsinvestments.tde.model.fund.account.order.FundAccountOrderAmounts
import se.belleto.calritix.feature.savingsinvestments.tde.service.FundAccountOrderValidationResponse
import se.belleto.calritix.feature.savingsinvestments.tde.service.FundMarketInfoResponse
import se.belleto.calritix.feature.savingsinvestments.tde.service.fundSymbol
import se.belleto.calritix.lib.analytics.AnalyticsAdobeNumber
import se.belleto.calritix.lib.analytics.AnalyticsAdobeString
import se.belleto.calritix.lib.analytics.AnalyticsCompoundProduct
import se.belleto.calritix.lib.analytics.AnalyticsProduct
import se.belleto.calritix.lib.analytics.AnalyticsProductBuilder
import se.belleto.calritix.lib.analytics.model.BehaviorType
import se.belleto.calritix.lib.analytics.model.ContextDataKey
import se.belleto.calritix.lib.analytics.model.FormType
import se.belleto.calritix.lib.analytics.model.VariableType

class AnalyticsFundTrading {

    var destinationChangedListener: AnalyticsDestinationChangedListener? = null
    /**
     * Shared source for every tracked value; it is read fresh on each call, so tracking reflects
     * whatever the cache holds at that moment.
     */
    var dataCache: FundTradingDataCache? = null

    /**
     * pageId mixes two kinds of resource ids: navigation destination ids for the start and review
     * pages, and a string resource id standing for the completion page.
     */
    fun trackPageFlow(pageId: Int) {
        val trackingContext = AnalyticsPageFlowContextData(dataCache, pageId)
        val orderType = trackingContext.orderType
        // Tracking only proceeds for the three known pages combined with a buy, sell or switch
        // order. Any other page id or order type, including a null one, returns before anything is
        // sent.
        if ((pageId != R.string.sni_fund_trading_order_completed_buy &&
                        pageId != R.id.startFragment &&
                        pageId != R.id.reviewFragment) ||
                (orderType != FundOrderType.BUY &&
                        orderType != FundOrderType.SELL &&
                        orderType != FundOrderType.REPLACE)
        ) {
            return
        }
        // The same transaction name serves as the transaction name, the behaviour name and the
        // prefix of the form step.
        val transactionName = trackingContext.transactionName

        trackingContext.addContextData(
                key = ContextDataKey.APP_FORM_TYPE,
                value = FormType.TRANSACTION.getName()
        )
        trackingContext.addContextData(
                key = ContextDataKey.APP_TRANSACTION_NAME,
                value = transactionName
        )

        trackingContext.addContextData(
                key = ContextDataKey.APP_BEHAVIOUR_NAME,
                value = transactionName
        )
        trackingContext.addContextData(
                key = ContextDataKey.APP_BEHAVIOUR_TYPE,
                value = BehaviorType.SALES.getName()
        )

        // Kept nullable because it is reused further down as the value of the transaction and
        // behaviour event keys, which are skipped when it is null.
        val formEventView: String? = trackingContext.formEventView

        trackingContext.addContextData(
                key = ContextDataKey.APP_FORM_EVENT_VIEW,
                value = formEventView
        )

        // After the guard, only the three named branches can match here.
        val step: String =
                when (pageId) {
                    R.id.startFragment -> {
                        "add-order"
                    }
                    R.id.reviewFragment -> {
                        "review"
                    }
                    R.string.sni_fund_trading_order_completed_buy -> {
                        "confirmation"
                    }
                    else -> ""
                }

        trackingContext.addContextData(
                key = ContextDataKey.APP_FORM_STEP_DESCRIPTION,
                value = step
        )

        // Built from the transaction name plus a step suffix and lowercased with Locale.ROOT, so
        // the result does not depend on the device locale. For example, a name "Fund-Buy" on the
        // review page becomes "fund-buy:step2".
        val valueAppFormStep: String =
                when (pageId) {
                    R.id.startFragment -> {
                        "$transactionName:start"
                    }
                    R.id.reviewFragment -> {
                        "$transactionName:step2"
                    }
                    R.string.sni_fund_trading_order_completed_buy -> {
                        "$transactionName:complete"
                    }
                    else -> null
                }?.lowercase(Locale.ROOT) ?: ""

        trackingContext.addContextData(
                key = ContextDataKey.APP_FORM_STEP,
                value = valueAppFormStep
        )

        // Each response is the current data of a cached request. The validation response supplies
        // amounts and period, while the two market info responses describe the fund being sold
        // from and the fund being bought into.
        val accValidationResponse: FundAccountOrderValidationResponse? =
                dataCache?.requestCache?.validationRequest?.currentData()
        val marketInfoResponseStart: FundMarketInfoResponse? =
                dataCache?.requestCache?.marketInfoFrom?.currentData()
        val marketInfoResponseConfirm: FundMarketInfoResponse? =
                dataCache?.requestCache?.marketInfoTo?.currentData()
        // For a switch, the primary product is the target fund (marketInfoTo); otherwise it is the
        // fund from the start page (marketInfoFrom).
        val marketInfo: FundMarketInfoResponse? =
                if (dataCache?.tradingLogic?.orderCache?.orderType == FundOrderType.REPLACE) marketInfoResponseConfirm
                        else
                        marketInfoResponseStart

        // Prefers the per-order amount info and falls back to the total amount info when that is
        // null.
        val valueTransactionAmount: FundAccountOrderAmounts? =
                accValidationResponse?.fundOrderAmountInfo ?: accValidationResponse?.totalFundOrderAmountInfo

        // Sell amounts are reported as negative by prefixing "-". For example, "500" becomes
        // "-500", while a missing amount stays "" rather than becoming "-".
        val transactionAmount: String =
                if (dataCache?.tradingLogic?.orderCache?.orderType == FundOrderType.SELL) {
                    valueTransactionAmount?.amount?.let { "-$it" } ?: ""
                } else {
                    valueTransactionAmount?.amount ?: ""
                }

        // The enum name of the amount unit is reported later under the order-type variable.
        val unit: String = valueTransactionAmount?.amountUnit?.name ?: ""
        // Units are left empty for switches, so the primary switch product carries no quantity.
        val units: String =
                if (dataCache?.tradingLogic?.orderCache?.orderType != FundOrderType.REPLACE) {
                    valueTransactionAmount?.numberOfUnits ?: ""
                } else {
                    ""
                }

        // Falls back to "0" when the validation response has no period.
        val recurrentType: String = accValidationResponse?.period?.name ?: "0"

        val company = marketInfo?.companyName ?: ""
        val symbol = marketInfo?.fundSymbol() ?: ""

        val productBuilder = AnalyticsProductBuilder("fund")

        // The fund symbol serves both as the product identifier and as the symbol variable.
        productBuilder.product = AnalyticsAdobeString(symbol)

        productBuilder.addVariable(VariableType.TRANSACTION_RECURRING_TYPE, AnalyticsAdobeString(recurrentType))
        productBuilder.addVariable(VariableType.TRANSACTION_VOLUME, AnalyticsAdobeNumber(transactionAmount))
        productBuilder.addVariable(VariableType.TRANSACTION_SYMBOL, AnalyticsAdobeString(symbol))
        productBuilder.addVariable(VariableType.TRANSACTION_ORDER_TYPE, AnalyticsAdobeString(unit))
        productBuilder.addVariable(VariableType.TRANSACTION_COMPANY, AnalyticsAdobeString(company))

        // Quantity, price and the buy/sell/switch event variables are only added on the completion
        // page.
        if (pageId == R.string.sni_fund_trading_order_completed_buy) {
            productBuilder.quantity = AnalyticsAdobeNumber(units)
            productBuilder.price = AnalyticsAdobeNumber(transactionAmount)

            productBuilder.addVariable(VariableType.TRANSACTION_UNITS, AnalyticsAdobeNumber(units))
            when (dataCache?.tradingLogic?.orderCache?.orderType) {
                FundOrderType.BUY -> {
                    productBuilder.addVariable(VariableType.TRANSACTION_BUY, AnalyticsAdobeString("1"))
                    productBuilder.addVariable(
                            VariableType.TRANSACTION_BUY_VOLUME,
                            AnalyticsAdobeNumber(transactionAmount)
                    )
                }
                FundOrderType.SELL -> {
                    productBuilder.addVariable(VariableType.TRANSACTION_SELL, AnalyticsAdobeString("1"))
                    productBuilder.addVariable(
                            VariableType.TRANSACTION_SELL_VOLUME,
                            AnalyticsAdobeNumber(transactionAmount)
                    )
                }
                // A completed switch counts as a buy and as a switch, both carrying the same
                // amount.
                FundOrderType.REPLACE -> {
                    productBuilder.addVariable(VariableType.TRANSACTION_BUY, AnalyticsAdobeString("1"))
                    productBuilder.addVariable(
                            VariableType.TRANSACTION_BUY_VOLUME,
                            AnalyticsAdobeNumber(transactionAmount)
                    )

                    productBuilder.addVariable(VariableType.TRANSACTION_SWITCH, AnalyticsAdobeString("1"))
                    productBuilder.addVariable(
                            VariableType.TRANSACTION_SWITCH_VOLUME,
                            AnalyticsAdobeNumber(transactionAmount)
                    )
                }
                else -> {}
            }
        }

        val products: AnalyticsProduct = productBuilder.build()

        // This yields null for a switch before completion and null for the start page of a buy or
        // sell. The review and completion pages of a buy or sell get a single product string, and
        // a completed switch gets a compound string.
        val valueAppProducts: String? =
                if (orderType == FundOrderType.REPLACE) {
                    if (pageId != R.string.sni_fund_trading_order_completed_buy) {
                        null
                    } else {
                        // A completed switch is reported as the bought fund plus a sell of the original fund
                        val accValResponse: FundAccountOrderValidationResponse? =
                                dataCache?.requestCache?.validationRequest?.currentData()
                        // The sell side is described by marketInfoFrom, the fund being left, but
                        // it reuses the same validation amounts as the buy side. Both products
                        // therefore carry the same amount with opposite signs.
                        val marketInfoResponse: FundMarketInfoResponse? =
                                dataCache?.requestCache?.marketInfoFrom?.currentData()

                        val sellAmounts: FundAccountOrderAmounts? =
                                accValResponse?.fundOrderAmountInfo ?: accValResponse?.totalFundOrderAmountInfo
                        // The amount is negated the same way as a regular sell; an absent amount
                        // gives "".
                        val sellTransactionAmount = sellAmounts?.amount?.let { "-$it" } ?: ""

                        val sellUnit: String = sellAmounts?.amountUnit?.name ?: ""
                        val sellUnits: String = sellAmounts?.numberOfUnits ?: ""

                        val sellCompany: String = marketInfoResponse?.companyName ?: ""
                        // Called without a safe call, so fundSymbol must accept a null receiver.
                        val sellSymbol = marketInfoResponse.fundSymbol()

                        val sellProductBuilder: AnalyticsProductBuilder = AnalyticsProductBuilder("fund")

                        sellProductBuilder.product = AnalyticsAdobeString(sellSymbol)

                        // The recurring type is fixed to "0" for the sell leg instead of being
                        // read from the validation period.
                        sellProductBuilder.addVariable(
                                VariableType.TRANSACTION_RECURRING_TYPE,
                                AnalyticsAdobeString("0")
                        )
                        sellProductBuilder.addVariable(
                                VariableType.TRANSACTION_VOLUME,
                                AnalyticsAdobeNumber(sellTransactionAmount)
                        )
                        sellProductBuilder.addVariable(
                                VariableType.TRANSACTION_SYMBOL,
                                AnalyticsAdobeString(sellSymbol)
                        )
                        sellProductBuilder.addVariable(
                                VariableType.TRANSACTION_ORDER_TYPE,
                                AnalyticsAdobeString(sellUnit)
                        )
                        sellProductBuilder.addVariable(
                                VariableType.TRANSACTION_COMPANY,
                                AnalyticsAdobeString(sellCompany)
                        )
                        sellProductBuilder.quantity = AnalyticsAdobeNumber(sellUnits)
                        sellProductBuilder.price = AnalyticsAdobeNumber(sellTransactionAmount)

                        sellProductBuilder.addVariable(
                                VariableType.TRANSACTION_UNITS,
                                AnalyticsAdobeNumber(sellUnits)
                        )
                        sellProductBuilder.addVariable(VariableType.TRANSACTION_SELL, AnalyticsAdobeString("1"))
                        sellProductBuilder.addVariable(
                                VariableType.TRANSACTION_SELL_VOLUME,
                                AnalyticsAdobeNumber(sellTransactionAmount)
                        )

                        val sellProduct = sellProductBuilder.build()

                        // The bought product is added first and the sold product second.
                        val compoundProduct = AnalyticsCompoundProduct()
                        compoundProduct.add(products)
                        compoundProduct.add(sellProduct)
                        compoundProduct.toProductString()
                    }
                } else if (pageId == R.id.startFragment) {
                    null
                } else {
                    products.toProductString()
                }

        trackingContext.addContextData(ContextDataKey.PRODUCTS, valueAppProducts)

        // Event variable sets are chosen only on the completion page and only per known order
        // type. Everywhere else there are no events, and the EVENTS value ends up null.
        val eventsVariables: Set<VariableType>? =
                if (pageId == R.string.sni_fund_trading_order_completed_buy) {
                    when (orderType) {
                        FundOrderType.BUY -> {
                            buyVariables
                        }
                        FundOrderType.SELL -> {
                            sellVariables
                        }
                        FundOrderType.REPLACE -> {
                            replaceVariables
                        }
                        else -> {
                            null
                        }
                    }
                } else {
                    null
                }

        val stringBuilder = StringBuilder()
        // Each event name is appended with a trailing comma, which is stripped below.
        eventsVariables?.forEach { type -> stringBuilder.append("${type.getName()},") }

        val valueAppEvents: String? =
                if (stringBuilder.isNotEmpty())
                        // substring(0, lastIndex) drops the final comma, so "a,b," becomes "a,b"
                        // before it is formatted as a list value.
                        AnalyticsAdobeString(stringBuilder.substring(0, stringBuilder.lastIndex))
                                .apply { isList = true }
                                .format()
                else null

        trackingContext.addContextData(ContextDataKey.EVENTS, valueAppEvents)

        // The account type is omitted on the start page. Elsewhere, a missing fund account formats
        // an empty string as an enum value.
        val valueAccountType =
                if (pageId != R.id.startFragment) {
                    val fundAccount = dataCache?.userDataCache?.fundAccount?.value
                    val accountType = fundAccount?.accountType?.name ?: ""

                    AnalyticsAdobeString(accountType).apply { isEnumValue = true }.format()
                } else {
                    null
                }
        trackingContext.addContextData(ContextDataKey.APP_TRANSACTION_ACCOUNT_TYPE, valueAccountType)

        // Uses the same page-to-step mapping as eventStep; both feed key names rather than values.
        val behaviourStep: String? = when (pageId) {
            R.id.startFragment -> { "start" }
            R.id.reviewFragment -> { "step2" }
            R.string.sni_fund_trading_order_completed_buy -> { "complete" }
            else -> { null }
        }

        val eventStep: String? = when (pageId) {
            R.id.startFragment -> { "start" }
            R.id.reviewFragment -> { "step2" }
            R.string.sni_fund_trading_order_completed_buy -> { "complete" }
            else -> { null }
        }

        // For example, the review page produces the key "app.transaction.event.step2".
        val eventString = "app.transaction.event.$eventStep"
        // Entries are written straight into the context's appData map, which is the map handed to
        // trackState.
        val dataMap = trackingContext.appData

        // Both event keys are set only when a form event view value exists.
        formEventView?.let { value -> dataMap[eventString] = value }

        val behaviourString = "app.behaviour.event.$behaviourStep"
        formEventView?.let { value -> dataMap[behaviourString] = value }

        // This is the tracking context's own page id string, not the Int parameter.
        val pageId1: String? = trackingContext.pageId
        // Uses the context's page id string as the path segment under savings-investments/funds.
        val pageWithStep = "savings-investments/funds/$pageId1"

        // For example, the start page becomes "savings-investments/funds/<context page
        // id>/start-add-order", which is lowercased before sending.
        val pageName: String? = when (pageId) {
            R.id.startFragment -> { "$pageWithStep/start-add-order" }
            R.id.reviewFragment -> { "$pageWithStep/step2-review" }
            R.string.sni_fund_trading_order_completed_buy -> { "$pageWithStep/complete-confirmation" }
            else -> { null }
        }

        AnalyticsHelper.trackState(pageName?.lowercase(Locale.ROOT), dataMap)
    }

    /**
     * Reports a finished order through one of two tracking paths, depending on a feature flag.
     */
    fun trackOrderCompleted() {
        // With the flag on, the legacy tracker receives a page name, a transaction name and a
        // product function per order type; sell and switch share the same product function. With
        // the flag off, trackPageFlow runs with the completion id, and its guard applies the same
        // order-type restriction.
        if (featureFlags.isEnabled("AppInfra_enableAnalyticsV2AndDisableV1")) {
            when (dataCache?.tradingLogic?.orderCache?.orderType) {
                FundOrderType.BUY -> {
                    LegacyFundTradeAnalytics.trackCompletedOrder(dataCache, FundTradePageName.BUY_ORDER_COMPLETED, "transaction:savings-investments:fund-buy", LegacyFundTradeAnalytics::getBuyFundOrderProduct)
                }
                FundOrderType.SELL -> {
                    LegacyFundTradeAnalytics.trackCompletedOrder(dataCache, FundTradePageName.SELL_ORDER_COMPLETED, "transaction:savings-investments:fund-sell", LegacyFundTradeAnalytics::getSellAndSwitchFundOrderProduct)
                }
                FundOrderType.REPLACE -> {
                    LegacyFundTradeAnalytics.trackCompletedOrder(dataCache, FundTradePageName.SWITCH_ORDER_COMPLETED, "transaction:savings-investments:fund-switch", LegacyFundTradeAnalytics::getSellAndSwitchFundOrderProduct)
                }
                else -> {}
            }
        } else {
            // Passes the completion string resource id, the only completion page that
            // trackPageFlow recognises.
            trackPageFlow(R.string.sni_fund_trading_order_completed_buy)
        }
    }
}
