package se.belleto.calritix.feature.savingsinvestments.securities.trading.viewmodel

import android.os.Parcelable
import java.math.BigDecimal
import kotlinx.parcelize.Parcelize
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.eti.AllowedOrderInstructions
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.eti.OrderAccount
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.eti.OrderError
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.eti.OrderInstructionType
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.eti.PriceType
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.eti.TickSizeTable

/** An amount as the bank gives it: its value, currency and the value formatted for the screen. */
data class EtiAmount(val value: BigDecimal? = null, val currency: String? = null, val formattedAmount: String? = null) {
    val formatted: String? get() = formattedAmount
}

/**
 * What the bank says an order on the security may be on an account: the security, the account ([orderAccount]) among
 * those that may trade it ([accounts]), the instructions allowed, the tick sizes, the money and holdings on the
 * accounts, the days the order may be valid until ([validDates], ISO dates), and what keeps the customer from ordering
 * ([orderError], [appropriatenessError]).
 */
data class EtiTradingEstimationResponse(
    val security: Security = Security(),
    val orderAccount: OrderAccount? = null,
    val accounts: List<OrderAccount> = emptyList(),
    val allowedOrderInstructions: AllowedOrderInstructions = AllowedOrderInstructions(),
    val tradingConditions: TradingConditions = TradingConditions(),
    val currencyAccountEstimations: List<CurrencyAccountEstimation> = emptyList(),
    val holdings: List<AccountHolding> = emptyList(),
    val validDates: List<String> = emptyList(),
    val orderError: OrderError? = null,
    val appropriatenessError: OrderError? = null
) {
    data class Security(val id: String = "", val name: String? = null, val currency: Currency = Currency())

    data class Currency(val code: String = "SEK")

    data class TradingConditions(val tickSizeTable: TickSizeTable = TickSizeTable(emptyList()))

    /** The money on an account in a currency and how many shares it buys at the last price. */
    data class CurrencyAccountEstimation(
        val accountNumber: String = "",
        val currency: String = "SEK",
        val availableAmount: EtiAmount? = null,
        val maxQuantity: BigDecimal? = null
    )

    /** The shares of the security held on an account, and how many of them are blocked (pledged, in orders). */
    data class AccountHolding(val accountNumber: String = "", val quantity: BigDecimal? = null, val blockedQuantity: BigDecimal? = null)

    fun currencyAccountEstimation(currency: String, account: OrderAccount): CurrencyAccountEstimation? =
        currencyAccountEstimations.firstOrNull { it.accountNumber == account.accountNumber && it.currency == currency }

    fun holdings(account: OrderAccount): BigDecimal? = holdings.firstOrNull { it.accountNumber == account.accountNumber }?.quantity

    fun blockedHoldings(account: OrderAccount): BigDecimal? =
        holdings.firstOrNull { it.accountNumber == account.accountNumber }?.blockedQuantity
}

/** What the customer has entered on the order screen, with the errors the bank or the checks gave each field. */
@Parcelize
data class EtiTradingUserInput(
    val orderInstructionType: OrderInstructionType = OrderInstructionType.LIMIT,
    val volume: Long? = null,
    val volumeError: String? = null,
    val price: String? = null,
    val priceError: String? = null,
    val priceChangedByUser: Boolean? = null,
    val triggerPrice: String? = null,
    val triggerPriceError: String? = null,
    val validUntil: String? = null,
    val validUntilError: String? = null,
    val selectedTab: Int = 0,
    val appropriatenessHandled: Boolean = false,
    val isAppropriatenessDismissed: Boolean = false
) : Parcelable

/** An existing order being changed: its price type, quantity, price and what of it is left and traded. */
data class EtiOrder(
    val priceType: PriceType = PriceType.MONETARY,
    val volume: Long = 0,
    val price: EtiAmount? = null,
    val remainingVolume: BigDecimal? = null,
    val tradedVolume: BigDecimal? = null
)

/** An existing stop loss being changed. */
data class EtiStopTrigger(
    val volume: Long = 0,
    val price: EtiAmount? = null,
    val triggerPrice: EtiAmount? = null,
    val remainingVolume: BigDecimal? = null,
    val tradedVolume: BigDecimal? = null
)

/** An order sent to the bank to be checked or placed (for a stop loss with its [triggerPrice]). */
@Parcelize
data class EtiTradingOrderRequest(
    val instrumentId: String,
    val side: String,
    val accountNumber: String,
    val orderInstructionType: OrderInstructionType,
    val quantity: Long?,
    val price: BigDecimal?,
    val validUntil: String?,
    val triggerPrice: BigDecimal? = null
) : Parcelable

/** A stop loss order as the usage page (`ConfirmTslUsageFragment`) tells of it: its type and the order in words. */
@Parcelize
data class EtiTslOrder(val instructionType: OrderInstructionType, val description: String?) : Parcelable

/** The bank's check of an order: the order as it would be placed ([order]) with what it costs. */
@Parcelize
data class EtiTradingValidationResult(
    val order: EtiValidatedOrder? = null,
    val isTimedOut: Boolean = false,
    val shouldScrollToTop: Boolean = false
) : Parcelable

/** An order the bank has checked or placed: its id (once placed), details and costs. */
@Parcelize
data class EtiValidatedOrder(
    val orderId: String? = null,
    val accountNumber: String = "",
    val accountName: String? = null,
    val side: String = "",
    val instrumentId: String? = null,
    val details: EtiOrderDetails = EtiOrderDetails(),
    val costAndFees: EtiCostAndFees = EtiCostAndFees()
) : Parcelable

@Parcelize
data class EtiOrderDetails(
    val instrument: EtiInstrument = EtiInstrument(),
    val quantity: Long? = null,
    val initialQuantity: Long? = null,
    val instructionType: OrderInstructionType = OrderInstructionType.LIMIT,
    val price: EtiParcelAmount? = null,
    val triggerPrice: EtiParcelAmount? = null,
    val validUntil: String? = null
) : Parcelable

@Parcelize
data class EtiInstrument(val name: String? = null, val isin: String? = null) : Parcelable

@Parcelize
data class EtiCostAndFees(val totalAmount: EtiParcelAmount? = null, val feeAmount: EtiParcelAmount? = null) : Parcelable

@Parcelize
data class EtiParcelAmount(val value: BigDecimal? = null, val currency: String? = null, val formatted: String? = null) : Parcelable

/** The bank's answer to a placed order. */
data class EtiTradingCreateOrEditOrderResponse(val order: EtiValidatedOrder? = null)
