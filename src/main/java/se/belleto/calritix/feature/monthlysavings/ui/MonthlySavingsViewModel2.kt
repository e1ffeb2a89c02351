package se.belleto.calritix.feature.monthlysavings.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.math.BigDecimal
import java.math.RoundingMode
import java.time.LocalDate
import kotlinx.coroutines.launch
import se.belleto.calritix.core.datamodels.error.RemoteErrorMessages
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.feature.monthlysavings.domain.model.Account
import se.belleto.calritix.feature.monthlysavings.domain.model.CartAllocation
import se.belleto.calritix.feature.monthlysavings.domain.model.CartAllocationItem
import se.belleto.calritix.feature.monthlysavings.domain.model.DateChipType
import se.belleto.calritix.feature.monthlysavings.domain.model.FundUiData
import se.belleto.calritix.feature.monthlysavings.retrofit.MonthlySaving
import se.belleto.calritix.feature.monthlysavings.retrofit.MonthlySavingsService
import se.belleto.calritix.feature.monthlysavings.retrofit.SavingAllocation
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import se.belleto.calritix.core.ui.ManagedViewModel
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.feature.monthlysavings.domain.model.Allocations
import se.belleto.calritix.feature.monthlysavings.domain.model.AmountChipType
import se.belleto.calritix.feature.monthlysavings.domain.model.CartFund
import se.belleto.calritix.feature.monthlysavings.domain.model.CartUiState
import se.belleto.calritix.feature.monthlysavings.ui.uistate.AmountUiState
import se.belleto.calritix.feature.monthlysavings.ui.uistate.MonthlySavingsUiState

/**
 * What the screens of the start of a monthly saving share (the monthly savings graph): the funds picked (the cart),
 * the amount chosen and the funds' parts.
 */
class MonthlySavingsViewModel2(val savedStateHandle: SavedStateHandle) : ViewModel(), ManagedViewModel {

    private val service = createService(MonthlySavingsService::class.java)

    private val _viewState = MutableLiveData<ManagedViewState>()
    override val viewState: LiveData<ManagedViewState> = _viewState

    private val _amountUiState = MutableStateFlow(AmountUiState())
    val amountUiState: StateFlow<AmountUiState> = _amountUiState

    private val _uiState = MutableStateFlow(MonthlySavingsUiState())
    val uiState: StateFlow<MonthlySavingsUiState> = _uiState

    private val _cartUiState = MutableStateFlow(CartUiState())
    val cartUiState: StateFlow<CartUiState> = _cartUiState

    /** Whether the customer has been told that no more funds can be picked. */
    var isConfirmationPageShown: Boolean = savedStateHandle["savedIsConfirmationPageShown"] ?: false

    /** Keeps a value of the flow in the saved state. */
    val savedState = SavedState()

    inner class SavedState {
        fun save(value: Any?, key: String) = savedStateHandle.set(key, value)
    }

    /** A savings strategy chosen on a screen of the flow (none in the build). */
    private val _selectedStrategy = MutableSharedFlow<String>()
    val selectedStrategy: SharedFlow<String> = _selectedStrategy

    /** The funds' parts once saved on a screen that hands them back. */
    private val _savedAllocation = MutableSharedFlow<Allocations>(replay = 1)
    val savedAllocation: SharedFlow<Allocations> = _savedAllocation

    private var strategy: String? = null

    fun updateStrategy(strategy: String) {
        this.strategy = strategy
    }

    fun resetSavedAllocation() = _savedAllocation.resetReplayCache()

    /** Picks the fund (once, and no more than [CartUiState.MAX_FUNDS]) or takes it out of the cart. */
    fun selectFund(fund: CartFund, selected: Boolean) {
        _cartUiState.update { cart ->
            when {
                !selected -> cart.copy(funds = cart.funds.filter { it.id != fund.id })
                cart.isMaxSelected || cart.funds.any { it.id == fund.id } -> cart
                else -> cart.copy(funds = cart.funds + fund, isError = false)
            }
        }
        shareAmount()
    }

    fun removeFund(fund: CartFund) = selectFund(fund, false)

    fun deleteAllSelectedFund() {
        _cartUiState.update { it.copy(funds = emptyList()) }
        shareAmount()
    }

    fun setSelectedAmountChip(chipType: AmountChipType) {
        _amountUiState.update { it.copy(selectedChip = chipType, isChipGroupError = false, isAmountError = false) }
        shareAmount()
    }

    /** The amount typed (whole kronor); under the minimum it is in error once the saving is approved. */
    fun updateCustomAmountInput(text: String) {
        val amount = text.filter { it.isDigit() }.toIntOrNull()
        _amountUiState.update { it.copy(customAmount = amount, isAmountError = it.isAmountError && (amount ?: 0) < it.minimumAmount) }
        shareAmount()
    }

    /** Fetches the accounts a saving can be drawn from, once. */
    fun loadAccounts() {
        if (_uiState.value.accounts.isNotEmpty()) return
        viewModelScope.launch {
            val result = service.getAccounts()
            if (result is RepoResult.Success) {
                _uiState.update { state -> state.copy(accounts = result.data.accounts.map { Account(it.id, it.name, it.accountNumber, it.balance) }) }
            }
        }
    }

    fun clearError() = _uiState.update { it.copy(errorMessage = null) }

    /** Empties the start once a saving is started: no funds, amount, day or account chosen. */
    fun reset() {
        _uiState.value = MonthlySavingsUiState(accounts = _uiState.value.accounts)
        _amountUiState.value = AmountUiState()
        _cartUiState.value = CartUiState()
    }

    fun selectAccount(account: Account) = _uiState.update { it.copy(account = account, isAccountError = false) }

    /** The first day the saving is drawn, picked in the calendar. */
    fun setStartDate(date: LocalDate) =
        _uiState.update { it.copy(selectedDateChip = DateChipType.CHIP_CUSTOM, selectedDate = date.toString(), isDateError = false) }

    /**
     * Checks that an amount of at least the minimum, a day, an account and a fund are chosen, and asks the bank to start
     * the saving: the amount shared evenly between the funds, in whole percents (the first funds take what is left).
     */
    fun approve() {
        val amount = _amountUiState.value
        val state = _uiState.value
        val funds = _cartUiState.value.funds
        val sum = amount.amount
        _amountUiState.update { it.copy(isChipGroupError = it.selectedChip == null, isAmountError = it.selectedChip == AmountChipType.CHIP_CUSTOM && (sum ?: 0) < it.minimumAmount) }
        _uiState.update { it.copy(isDateError = it.selectedDate == null, isAccountError = it.account == null, errorMessage = null) }
        _cartUiState.update { it.copy(isError = funds.isEmpty()) }
        val account = state.account ?: return
        val day = state.selectedDate?.let { LocalDate.parse(it).dayOfMonth } ?: return
        if (sum == null || sum < amount.minimumAmount || funds.isEmpty()) return
        // Each fund's part as the screen shows it, in percent of the amount; the last fund takes what rounding leaves.
        val parts = _cartUiState.value.allocation.items
        val percents = parts.dropLast(1).map { BigDecimal(it.amount * 100.0 / sum).setScale(2, RoundingMode.HALF_UP) }
        val last = BigDecimal(100).subtract(percents.fold(BigDecimal.ZERO, BigDecimal::add))
        val saving = MonthlySaving(
            accountId = account.id,
            amount = sum.toDouble(),
            dayOfMonth = day,
            allocations = funds.mapIndexed { index, fund -> SavingAllocation(fund.id, fund.name, (percents.getOrNull(index) ?: last).toDouble()) }
        )
        _viewState.value = ManagedViewState.Loading
        viewModelScope.launch {
            val result = service.startSaving(saving)
            _viewState.value = ManagedViewState.Success
            _uiState.update { current ->
                when (result) {
                    is RepoResult.Success -> current.copy(isStarted = true)
                    is RepoResult.Error -> {
                        val errors = result.errorMessages as? RemoteErrorMessages
                        current.copy(errorMessage = errors?.fieldErrors?.firstOrNull()?.message ?: errors?.generalErrors?.firstOrNull()?.message)
                    }
                }
            }
        }
    }

    fun setCustomAmountValid(valid: Boolean) = _amountUiState.update { it.copy(isAmountError = !valid) }

    fun setAmount(chipType: AmountChipType, customAmount: Int?, fromAllocation: Boolean) {
        _amountUiState.update { it.copy(selectedChip = chipType, customAmount = customAmount, isChipGroupError = false) }
        shareAmount()
    }

    /** Each fund's part of the amount chosen, shared evenly in whole kronor (the first funds take what is left). */
    private fun shareAmount() = _cartUiState.update { cart ->
        val sum = _amountUiState.value.amount ?: 0
        val funds = cart.funds
        cart.copy(allocation = CartAllocation(funds.mapIndexed { index, fund ->
            CartAllocationItem(fund.id, sum / funds.size + if (index < sum % funds.size) 1 else 0)
        }))
    }

    /** The funds' parts in kronor as changed on `EditAllocationFragment` (its result "editAllocationKey"). */
    fun setFundParts(parts: List<FundUiData>) = _cartUiState.update { cart ->
        cart.copy(allocation = CartAllocation(cart.funds.map { fund ->
            CartAllocationItem(fund.id, parts.firstOrNull { it.id == fund.id }?.allocatedAmount ?: 0)
        }))
    }

    fun updateAllocations(allocations: Allocations) = _uiState.update { it.copy(allocations = allocations) }

    fun updateFundIds(fundIds: List<String>) = _uiState.update { it.copy(fundIds = fundIds) }
}
