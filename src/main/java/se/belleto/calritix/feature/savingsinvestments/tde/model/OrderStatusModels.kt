package se.belleto.calritix.feature.savingsinvestments.tde.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.general.model.PriceType
import se.belleto.calritix.general.model.notifications.InstrumentKey

/*
 * The orders of a holding account as the bank lists them (for the order status list of
 * `holdingaccount/orders` and its pages): orders of securities, their trades, fund orders, trigger orders and
 * subscriptions to issues, with the pages of one of them.
 */

/** Which orders a list shows: those still active, those past, or those traded. */
enum class OrderStatus {
    ACTIVE,
    PAST,
    TRADED,
}

/** The links of a row of the order status: its page ([details]). */
@Parcelize
data class OrderLinks(val details: Link? = null) : Parcelable

/** An instrument the orders may be filtered on. */
@Parcelize
data class Instrument(val instrumentKey: InstrumentKey? = null, val details: InstrumentDetails? = null) : Parcelable

@Parcelize
data class InstrumentDetails(val name: String? = null) : Parcelable

/**
 * What the orders of securities may be filtered on: the instruments of the account's orders, the dates from and to,
 * and the instrument chosen (none: all).
 */
@Parcelize
data class SecurityOrderStatusFilterParameters(
    val instruments: List<Instrument>? = null,
    var fromDate: String? = null,
    var toDate: String? = null,
    var instrumentKey: InstrumentKey? = null,
) : Parcelable {

    /** The filter as one line, [format] of the instrument's name (or [allInstruments]) and the dates (or the bounds). */
    fun formatTitle(minDate: String?, maxDate: String?, allInstruments: String, format: String): String {
        val name = instruments?.firstOrNull { key -> instrumentKey?.id != null && key.instrumentKey?.id == instrumentKey?.id }
            ?.details?.name ?: allInstruments
        return String.format(format, name, fromDate ?: minDate.orEmpty(), toDate ?: maxDate.orEmpty())
    }
}

/** An order of a security (or a trigger order). */
@Parcelize
data class Order(
    val name: String? = null,
    val orderType: String? = null,
    val quantity: String? = null,
    val orderRate: String? = null,
    val priceType: PriceType? = null,
    val status: String? = null,
    val links: OrderLinks? = null,
) : Parcelable

/** A trade (a whole order or a part of one carried out). */
@Parcelize
data class Trade(
    val name: String? = null,
    val priceType: PriceType? = null,
    val quantity: String? = null,
    val price: String? = null,
    val time: String? = null,
    val tradeRate: String? = null,
    val tradePrice: String? = null,
    val tradeDate: String? = null,
    val tradeTime: String? = null,
    val links: OrderLinks? = null,
) : Parcelable

/** A subscription to an issue. */
@Parcelize
data class Issue(
    val name: String? = null,
    val issueNumber: String? = null,
    val registrationDate: String? = null,
    val links: OrderLinks? = null,
) : Parcelable

/**
 * An order of funds: a buy, a sale or a switch ([isSwitch], to [toFundName]) of [amount] kronor or [shares] shares
 * ([isSharesOrder]); [deleteLink] where the bank still lets it be removed; the days the buy, sale and switch take.
 */
@Parcelize
data class TradeFundOrder(
    val name: String? = null,
    val typeText: String? = null,
    val orderType: OrderType? = null,
    @get:JvmName("isSwitch") val switch: Boolean = false,
    val toFundName: String? = null,
    val fromAccount: String? = null,
    val toAccount: String? = null,
    @get:JvmName("isSharesOrder") val sharesOrder: Boolean = false,
    val shares: String? = null,
    val amount: String? = null,
    val dateTime: String? = null,
    val orderDate: String? = null,
    val status: String? = null,
    val buyDays: String? = null,
    val sellDays: String? = null,
    val switchDays: String? = null,
    val deleteLink: Link? = null,
) : Parcelable {
    enum class OrderType { BUY, SELL, SWAP, SWAP_TO }
}

/** The page of an order of a security: what was ordered, its trades and what remains. */
@Parcelize
data class OrderDetail(
    val orderNumber: String? = null,
    @get:JvmName("isEditable") val editable: Boolean = false,
    val securityName: String? = null,
    val orderType: String? = null,
    val priceType: PriceType? = null,
    val quantity: String? = null,
    val price: String? = null,
    val dateTime: String? = null,
    val validTo: String? = null,
    val trades: List<Trade>? = null,
    val remainingQuantity: String? = null,
    val status: String? = null,
) : Parcelable

/** The page of a trigger order: its condition and the order it places. */
@Parcelize
data class TriggerDetail(
    val orderNumber: String? = null,
    val securityName: String? = null,
    val condition: String? = null,
    val triggerPrice: String? = null,
    val triggerValidTo: String? = null,
    val registrationDate: String? = null,
    val status: String? = null,
    val orderType: String? = null,
    val quantity: String? = null,
    val price: String? = null,
    val validityPeriod: String? = null,
) : Parcelable

/** The page of a subscription to an issue. */
@Parcelize
data class IssueDetail(
    val securityName: String? = null,
    val securityCode: String? = null,
    val signupPeriod: String? = null,
    val priceType: PriceType? = null,
    val emissionPrice: String? = null,
    val nominal: String? = null,
    val allocated: String? = null,
    val commission: String? = null,
    val minimumCommission: String? = null,
    val preliminarySettlementPrice: String? = null,
    val settlementAccount: String? = null,
    val tradeDate: String? = null,
    val settlementDate: String? = null,
) : Parcelable
