package se.belleto.calritix.feature.savingsinvestments.securities.trading.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import java.math.BigDecimal
import java.time.LocalDate
import java.time.ZoneOffset
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.cards.blockandreplace.ListItemUtils
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.core.datamodels.error.RemoteErrorMessages
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.core.ui.ManagedViewModel
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.feature.savingsinvestments.securities.common.extension.normalizeDecimal
import se.belleto.calritix.feature.savingsinvestments.securities.trading.fragment.ApproveTslAgreementFragmentArgs
import se.belleto.calritix.feature.savingsinvestments.securities.trading.fragment.ConfirmTslUsageFragmentArgs
import se.belleto.calritix.feature.savingsinvestments.securities.trading.fragment.InvestmentAccountBuyingBottomSheetFragmentArguments
import se.belleto.calritix.feature.savingsinvestments.securities.trading.fragment.OrderInstructionBottomSheetFragmentArgs
import se.belleto.calritix.feature.savingsinvestments.securities.trading.model.EtiTradingArgs
import se.belleto.calritix.feature.savingsinvestments.securities.trading.model.OrderValidityDateSelectionData
import se.belleto.calritix.feature.savingsinvestments.securities.trading.model.TriggerCondition
import se.belleto.calritix.feature.savingsinvestments.securities.trading.service.EtiTradingEstimationRequest
import se.belleto.calritix.feature.savingsinvestments.securities.trading.service.EtiTradingService
import se.belleto.calritix.feature.savingsinvestments.securities.trading.util.buildTriggerText
import se.belleto.calritix.savingsinvestments.extensions.isMarketPrice
import se.belleto.calritix.savingsinvestments.extensions.isTrailingStopLoss
import se.belleto.calritix.savingsinvestments.extensions.isTslMarketPrice
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.eti.OrderError
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.eti.OrderInstruction
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.eti.OrderInstructionType

/**
 * The share order screen's order ([args]): the bank's estimation for the chosen account ([estimationResponse]), what
 * the customer enters ([userInputData]), and the bank's check of the order on [onSubmitClicked]; a checked order is
 * handed on in [validatedOrder].
 */
class EtiTradingViewModel(val args: EtiTradingArgs) : ViewModel(), ManagedViewModel {

    /** Whether the customer is entering the order or the bank is checking it. */
    enum class InputState { EDITING, VALIDATING }

    class Factory(private val args: EtiTradingArgs) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = EtiTradingViewModel(args) as T
    }

    private val service = ListItemUtils.createService(EtiTradingService::class.java, "create(...)") as EtiTradingService

    private val _viewState = MutableLiveData<ManagedViewState>(ManagedViewState.Loading)
    override val viewState: LiveData<ManagedViewState> = _viewState

    private val _estimationResponse = MutableLiveData<EtiTradingEstimationResponse?>()
    val estimationResponse: LiveData<EtiTradingEstimationResponse?> = _estimationResponse

    /** A new order is valid for the day (until and including today) unless the customer chooses otherwise. */
    private val _userInputData = MutableLiveData(EtiTradingUserInput(validUntil = LocalDate.now().toString()))
    val userInputData: LiveData<EtiTradingUserInput> = _userInputData

    private val _inputState = MutableLiveData(InputState.EDITING)
    val inputState: LiveData<InputState> = _inputState

    private val _appropriatenessNotApproved = MutableLiveData<OrderError?>()
    val appropriatenessNotApproved: LiveData<OrderError?> = _appropriatenessNotApproved

    private val _validatedOrder = MutableLiveData<EtiValidatedOrder?>()
    /** The order as the bank has checked it, for its confirmation (`SecurityTradingConfirmationFragment2`). */
    val validatedOrder: LiveData<EtiValidatedOrder?> = _validatedOrder

    /** The checked order is on its confirmation: coming back to the order screen doesn't open it again. */
    fun onConfirmationOpened() {
        _validatedOrder.value = null
    }

    /** The existing order or stop loss when one is changed (not from the holdings: none). */
    val existingOrder: EtiOrder? = null
    val existingStopTrigger: EtiStopTrigger? = null

    var errorsHandled = false
    var appropriatenessQuestionsSent = false
    var pendingAction: (() -> Unit)? = null

    val currentInput: EtiTradingUserInput
        get() = _userInputData.value ?: EtiTradingUserInput()

    init {
        loadEstimation(args.accountNumber)
    }

    private fun loadEstimation(accountNumber: String?) {
        _viewState.value = ManagedViewState.Loading
        viewModelScope.launch {
            val request = EtiTradingEstimationRequest(args.securityId, args.tradeOrderType.value, accountNumber)
            when (val result = service.getEstimation(request)) {
                is RepoResult.Success -> {
                    _estimationResponse.value = result.data
                    _viewState.value = ManagedViewState.Success
                }
                is RepoResult.Error -> {
                    pendingAction = { loadEstimation(accountNumber) }
                    _viewState.value = ManagedViewState.Error(
                        errors = (result.errorMessages as? RemoteErrorMessages)?.generalErrors.orEmpty(),
                        showDialog = true
                    )
                }
            }
        }
    }

    fun updateUserInput(input: EtiTradingUserInput) {
        _userInputData.value = input
    }

    /** A price taken from the order book ([price]) or another account chosen by its name ([accountName]); null leaves each as it is. */
    fun updateSelection(price: String?, accountName: String?) {
        if (price != null) updateUserInput(currentInput.copy(price = price, priceError = null))
        val account = accountName?.let { name -> estimationResponse.value?.accounts?.firstOrNull { it.name == name } }
        if (account != null && account.accountNumber != estimationResponse.value?.orderAccount?.accountNumber) {
            errorsHandled = false
            loadEstimation(account.accountNumber)
        }
    }

    fun isMarketPriceSelected(): Boolean = currentInput.orderInstructionType.isMarketPrice()

    fun usesMarketPrice(): Boolean = isMarketPriceSelected()

    private val _orderInstructionChoice = MutableLiveData<OrderInstructionBottomSheetFragmentArgs?>()

    /** The order type sheet to open (`OrderInstructionBottomSheetFragment`): the instructions the bank allows, the one chosen. */
    val orderInstructionChoice: LiveData<OrderInstructionBottomSheetFragmentArgs?> = _orderInstructionChoice

    fun onOrderTypeClicked() {
        val allowed = estimationResponse.value?.allowedOrderInstructions?.types?.takeIf { it.isNotEmpty() } ?: return
        _orderInstructionChoice.value = OrderInstructionBottomSheetFragmentArgs(allowed.map { OrderInstruction(it) }, OrderInstruction(currentInput.orderInstructionType))
    }

    fun onOrderInstructionChoiceOpened() {
        _orderInstructionChoice.value = null
    }

    /** The order type chosen in the sheet: a market price order has no limit. */
    fun onOrderInstructionSelected(instruction: OrderInstruction) {
        updateUserInput(currentInput.copy(orderInstructionType = instruction.type, priceError = null))
    }

    fun onVolumeChanged(volume: String?) {
        val value = volume?.filter { it.isDigit() }?.toLongOrNull()
        updateUserInput(currentInput.copy(volume = value, volumeError = null))
    }

    private val _validityDateChoice = MutableLiveData<OrderValidityDateSelectionData?>()

    /** The validity date picker to open (`showValidityDatePicker`): the days the bank lets the order be valid until, the one chosen. */
    val validityDateChoice: LiveData<OrderValidityDateSelectionData?> = _validityDateChoice

    fun onValidUntilClicked() {
        val days = estimationResponse.value?.validDates?.mapNotNull { runCatching { LocalDate.parse(it) }.getOrNull() }
            ?.takeIf { it.isNotEmpty() } ?: return
        val chosen = currentInput.validUntil?.let { runCatching { LocalDate.parse(it) }.getOrNull() }
        _validityDateChoice.value = OrderValidityDateSelectionData(days.map { it.utcMillis() }, chosen?.utcMillis())
    }

    fun onValidityDateChoiceOpened() {
        _validityDateChoice.value = null
    }

    /** The day chosen in the picker ([utcMillis], as the picker gives it) is the last day the order is valid. */
    fun onValidUntilSelected(utcMillis: Long) {
        val day = java.time.Instant.ofEpochMilli(utcMillis).atZone(ZoneOffset.UTC).toLocalDate()
        updateUserInput(currentInput.copy(validUntil = day.toString(), validUntilError = null))
    }

    private fun LocalDate.utcMillis(): Long = atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli()

    fun onPriceChanged(price: String?, rounded: Boolean) {
        updateUserInput(currentInput.copy(price = price?.takeIf { it.isNotBlank() }, priceError = null, priceChangedByUser = true))
    }

    private val _accountChoice = MutableLiveData<InvestmentAccountBuyingBottomSheetFragmentArguments?>()

    /** The account sheet to open (`InvestmentAccountBuyingBottomSheetFragment`): the accounts the bank offers, the one chosen. */
    val accountChoice: LiveData<InvestmentAccountBuyingBottomSheetFragmentArguments?> = _accountChoice

    fun onAccountClicked() {
        val response = estimationResponse.value ?: return
        val account = response.orderAccount ?: return
        _accountChoice.value = InvestmentAccountBuyingBottomSheetFragmentArguments(response.accounts, account)
    }

    fun onAccountChoiceOpened() {
        _accountChoice.value = null
    }

    fun onTriggerPriceChanged(triggerPrice: String?, rounded: Boolean) {
        updateUserInput(currentInput.copy(triggerPrice = triggerPrice?.takeIf { it.isNotBlank() }, triggerPriceError = null))
    }

    /** The order's button: buying or selling is what the screen was opened for, so the button sends the order. */
    fun onBuySellClicked() = onSubmitClicked()

    private val _tslUsageChoice = MutableLiveData<ConfirmTslUsageFragmentArgs?>()

    /** The page on how a stop loss works to open (`ConfirmTslUsageFragment`), with the order as entered. */
    val tslUsageChoice: LiveData<ConfirmTslUsageFragmentArgs?> = _tslUsageChoice

    fun onTslUsageChoiceOpened() {
        _tslUsageChoice.value = null
    }

    private val _tslAgreementChoice = MutableLiveData<ApproveTslAgreementFragmentArgs?>()

    /** The agreement on stop loss orders to open (`ApproveTslAgreementFragment`): the bank refused the order without it. */
    val tslAgreementChoice: LiveData<ApproveTslAgreementFragmentArgs?> = _tslAgreementChoice

    fun onTslAgreementChoiceOpened() {
        _tslAgreementChoice.value = null
    }

    /** The customer has read how a stop loss works ("OK, jag förstår") on this screen. */
    private var tslUsageConfirmed = false

    /** A stop loss sent ([onSubmitClicked]) waits for the customer to have read how it works. */
    private var submitAfterTslUsage = false

    /** The stop loss's information: how it works, with the order as entered. */
    fun onTslInfoClicked() {
        submitAfterTslUsage = false
        _tslUsageChoice.value = ConfirmTslUsageFragmentArgs(tslOrder(currentInput))
    }

    /** The trigger's direction chosen ("över", "under"): the stop loss of that direction, of the same kind where the bank offers it. */
    fun onTriggerConditionChanged(condition: TriggerCondition) {
        val type = currentInput.orderInstructionType
        if (!type.isTrailingStopLoss()) return
        val downward = condition == TriggerCondition.ON_OR_BELOW
        val switched = if (type.isTslMarketPrice()) {
            if (downward) OrderInstructionType.DOWNWARD_MARKET else OrderInstructionType.UPWARD_MARKET
        } else {
            if (downward) OrderInstructionType.DOWNWARD_LIMIT else OrderInstructionType.UPWARD_LIMIT
        }
        if (switched in estimationResponse.value?.allowedOrderInstructions?.types.orEmpty()) {
            updateUserInput(currentInput.copy(orderInstructionType = switched, triggerPriceError = null))
        }
    }

    fun onMarketPriceInfoClicked() = Unit

    /** "OK, jag förstår" on how a stop loss works: a stop loss sent goes on to the bank. */
    fun onTslUsageConfirmed() {
        tslUsageConfirmed = true
        if (submitAfterTslUsage) {
            submitAfterTslUsage = false
            onSubmitClicked()
        }
    }

    /** The stop loss as entered, in words where all of it is entered. */
    private fun tslOrder(input: EtiTradingUserInput): EtiTslOrder {
        val estimation = estimationResponse.value
        val type = input.orderInstructionType
        val description = if (estimation != null && input.triggerPrice != null && input.volume != null && (input.price != null || type.isMarketPrice())) {
            buildTriggerText(
                args.tradeOrderType, input.triggerPrice, estimation.security.currency.code, type, input.validUntil,
                input.price.orEmpty(), estimation.security.name.orEmpty(), input.volume.toString()
            )
        } else null
        return EtiTslOrder(type, description)
    }

    /**
     * Checks what can be checked here (a quantity, a price for a limit order) and sends the order to the bank to be
     * checked; its refusals go to their fields, a checked order to [validatedOrder].
     */
    fun onSubmitClicked() {
        val response = estimationResponse.value ?: return
        val account = response.orderAccount ?: return
        val input = currentInput
        val price = input.price?.normalizeDecimal()?.toBigDecimalOrNull()
        val stopLoss = input.orderInstructionType.isTrailingStopLoss()
        val trigger = input.triggerPrice?.normalizeDecimal()?.toBigDecimalOrNull()
        var checked = input.copy(volumeError = null, priceError = null, triggerPriceError = null)
        if (input.volume == null || input.volume <= 0) {
            checked = checked.copy(volumeError = ResourcesUtil.getString(R.string.trading2_quantity_missing))
        }
        if (!input.orderInstructionType.isMarketPrice() && (price == null || price <= BigDecimal.ZERO)) {
            checked = checked.copy(priceError = ResourcesUtil.getString(R.string.trading2_price_missing))
        }
        if (stopLoss && (trigger == null || trigger <= BigDecimal.ZERO)) {
            checked = checked.copy(triggerPriceError = ResourcesUtil.getString(R.string.trading2_trigger_price_missing))
        }
        updateUserInput(checked)
        if (checked.volumeError != null || checked.priceError != null || checked.triggerPriceError != null) return
        // A stop loss goes on once the customer has read how it works (`tslUsageConfirmed`).
        if (stopLoss && !tslUsageConfirmed) {
            submitAfterTslUsage = true
            _tslUsageChoice.value = ConfirmTslUsageFragmentArgs(tslOrder(checked))
            return
        }

        _inputState.value = InputState.VALIDATING
        viewModelScope.launch {
            val request = EtiTradingOrderRequest(
                instrumentId = args.securityId,
                side = args.tradeOrderType.value,
                accountNumber = account.accountNumber,
                orderInstructionType = input.orderInstructionType,
                quantity = input.volume,
                price = price.takeUnless { input.orderInstructionType.isMarketPrice() },
                validUntil = input.validUntil,
                triggerPrice = trigger.takeIf { stopLoss }
            )
            when (val result = service.validateOrder(request)) {
                is RepoResult.Success -> _validatedOrder.value = result.data.order
                is RepoResult.Error -> {
                    val errors = result.errorMessages as? RemoteErrorMessages
                    val fields = errors?.fieldErrors.orEmpty()
                    updateUserInput(
                        currentInput.copy(
                            volumeError = fields.firstOrNull { it.field == "quantity" }?.message,
                            priceError = fields.firstOrNull { it.field == "price" }?.message,
                            triggerPriceError = fields.firstOrNull { it.field == "triggerPrice" }?.message,
                            validUntilError = fields.firstOrNull { it.field == "validUntil" }?.message
                        )
                    )
                    val general = errors?.generalErrors?.firstOrNull()
                    if (general?.code == "TSL_AGREEMENT_REQUIRED") {
                        // The bank takes a stop loss only with its agreement: the agreement, which goes on with the order.
                        _tslAgreementChoice.value = ApproveTslAgreementFragmentArgs(request)
                    } else if (fields.isEmpty()) {
                        _appropriatenessNotApproved.value = OrderError(
                            title = general?.title ?: ResourcesUtil.getString(R.string.generic_error_title),
                            message = general?.message
                        )
                    }
                }
            }
            _inputState.value = InputState.EDITING
        }
    }
}
