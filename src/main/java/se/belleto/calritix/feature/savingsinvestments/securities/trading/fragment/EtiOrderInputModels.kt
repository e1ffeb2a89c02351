package se.belleto.calritix.feature.savingsinvestments.securities.trading.fragment

import java.math.BigDecimal
import se.belleto.calritix.feature.savingsinvestments.securities.trading.model.TriggerCondition
import se.belleto.calritix.savingsinvestments.model.TradeOrderType
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.eti.OrderInstructionType
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.eti.TickSizeTable

/**
 * What the order's account picker shows: the account, the shares held and blocked on it, the money available and
 * how many shares it buys. [label] and the other headers are the picker's lines.
 */
data class EtiOrderInputAccountData(
    val accountName: String,
    val availableAmount: String?,
    val ownedUnitsString: String?,
    val showVerticalLine: Boolean,
    val blockedUnitString: String?,
    val fundAmountForBuying: String?
) {
    val label: String get() = accountName
    val secondaryHeader: String? get() = ownedUnitsString
    val tertiaryHeader: String? get() = blockedUnitString
    val valueText: String? get() = availableAmount
    val subValueText: String? get() = fundAmountForBuying
    val isEnabled: Boolean get() = showVerticalLine
}

/** Everything the order input shows, as the order screen puts it together from the bank's estimation and the input. */
data class EtiOrderInputViewData(
    val tradeSelected: Boolean,
    val tickSizeTable: TickSizeTable,
    val currencySymbol: String,
    val showPriceInputError: Boolean,
    val showTslFields: Boolean,
    val orderType: OrderInstructionType,
    val orderCanceled: Boolean,
    val volume: Long?,
    val volumeError: String?,
    val price: BigDecimal?,
    val priceError: String?,
    val trigger: BigDecimal?,
    val triggerError: String?,
    val totalPrice: String,
    val totalPriceError: String?,
    val totalAmount: String,
    val showAccountSelector: Boolean,
    val tradeOrderType: TradeOrderType,
    val exchangeName: String,
    val investmentAccountData: EtiOrderInputAccountData,
    val isTriggerConditionLocked: Boolean,
    val originalEditPrice: String?,
    val originalPrice: String?,
    val originalEditQuantity: String?,
    val originalEditVolume: String?,
    val originalEditExpiringVolume: String?
)

/** What the order input reports to its screen. */
class EtiOrderInputCallbacks(
    val onOrderTypeClicked: () -> Unit,
    val onVolumeChanged: (String?) -> Unit,
    val onValidUntilClicked: () -> Unit,
    val onPriceChanged: (String?, Boolean) -> Unit,
    val onSelectAccount: () -> Unit,
    val onTriggerPriceChanged: (String?, Boolean) -> Unit,
    val onBuySellClicked: () -> Unit,
    val onTslInfoClicked: () -> Unit,
    val onTriggerConditionChanged: (TriggerCondition) -> Unit,
    val onMarketPriceInfoClicked: () -> Unit,
    val onSubmitClicked: () -> Unit
)
