package se.belleto.calritix.feature.monthlysavings.ui.view

import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Calendar
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import se.belleto.calritix.core.datamodels.error.RemoteErrorMessages
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.core.ui.ManagedViewModel
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.core.ui.ResponseViewStateMapper
import se.belleto.calritix.feature.monthlysavings.domain.model.Account
import se.belleto.calritix.feature.monthlysavings.domain.model.AmountChipType
import se.belleto.calritix.feature.monthlysavings.domain.model.CartFund
import se.belleto.calritix.feature.monthlysavings.model.MonthlyFundOrder
import se.belleto.calritix.feature.monthlysavings.domain.model.FundUiData
import se.belleto.calritix.feature.monthlysavings.retrofit.MonthlySaving
import se.belleto.calritix.feature.monthlysavings.retrofit.SavingAllocation
import se.belleto.calritix.feature.monthlysavings.retrofit.MonthlySavingsService
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.PeriodicityType

/** The change of one fund saving of the customer: fetched from the bank, changed, and the change sent to the bank. */
class MonthlySavingsEditSavingsViewModel : ViewModel(), ManagedViewModel {

    private val service = createService(MonthlySavingsService::class.java)

    private val _viewState = MutableLiveData<ManagedViewState>()
    override val viewState: LiveData<ManagedViewState> = _viewState

    private val _state = MutableStateFlow(EditSavingsUiState())
    val state: StateFlow<EditSavingsUiState> = _state

    /** The saving as the bank keeps it; the change is sent on it. */
    private var saving: MonthlySaving? = null

    /**
     * Fetches the saving [regularOrderId] among the customer's savings; once it is fetched, the change made on it is
     * kept when the screen is made again (e.g. turned).
     */
    fun getAllData(accountId: String?, regularOrderId: String) {
        if (saving != null) return
        _state.value = _state.value.copy(isLoading = true)
        viewModelScope.launch {
            val result = service.getSavings()
            _viewState.value = ResponseViewStateMapper.toViewState(result)
            val found = (result as? RepoResult.Success)?.data?.savings?.firstOrNull { it.id == regularOrderId }
            saving = found
            val accounts = (service.getAccounts() as? RepoResult.Success)?.data?.accounts.orEmpty()
            _state.value = found?.toState(accounts.firstOrNull { it.id == found.accountId }?.balance)?.let { state ->
                state.copy(accountState = state.accountState.copy(accounts = accounts.map { Account(it.id, it.name, it.accountNumber, it.balance) }))
            } ?: _state.value.copy(isLoading = false)
        }
    }

    /** Each fund's share of the amount as last shown, kept while the amount field is empty. */
    private var shares: List<Double> = emptyList()

    /** A new amount is shared between the funds shown (also those added or changed since) as they shared the old one. */
    fun onNewSavingsAmount(amount: Int) {
        val current = _state.value
        if (current.amountState.amount == amount) return
        val orders = current.allocationState.orders
        val total = orders.sumOf { it.amount }
        if (total > 0 || shares.size != orders.size) shares = orders.map { if (total > 0) it.amount / total else 1.0 / orders.size }
        _state.value = current.copy(
            amountState = current.amountState.copy(amount = amount),
            allocationState = current.allocationState.copy(orders = orders.zip(shares) { order, share -> order.copy(amount = amount * share) }),
            errorMessage = null,
        )
    }

    fun onNewStartDate(date: Calendar) {
        _state.value = _state.value.copy(dateState = _state.value.dateState.copy(startDate = date))
    }

    fun onDatePickerDismissed() = Unit

    fun setEndDate(endDate: String?) {
        _state.value = _state.value.copy(dateState = _state.value.dateState.copy(endDate = endDate))
    }

    fun onAccountSelected(account: Account) {
        _state.value = _state.value.copy(accountState = _state.value.accountState.copy(fundDistributionReceiverAccount = account))
    }

    /** Turned on, the amount is shared evenly between the funds; turned off, the parts stay as they are. */
    fun onDistributeEvenlyChanged(checked: Boolean) {
        val allocation = _state.value.allocationState
        val orders = if (checked) allocation.orders.map { it.copy(amount = _state.value.amountState.amount.toDouble() / allocation.orders.size) } else allocation.orders
        _state.value = _state.value.copy(allocationState = allocation.copy(orders = orders, distributeEvenly = checked))
    }

    /** The only fund of the saving is taken away; a saving without a fund cannot be kept. */
    fun onRemoveFund() {
        _state.value = _state.value.copy(allocationState = _state.value.allocationState.copy(orders = emptyList(), showNoFundError = true))
    }

    /** Sends the changed saving to the bank; kept, the confirmation shows, refused, the bank's reason. */
    fun onSaveClicked() {
        val current = saving ?: return
        val edit = _state.value
        if (edit.allocationState.orders.isEmpty()) {
            _state.value = edit.copy(allocationState = edit.allocationState.copy(showNoFundError = true))
            return
        }
        val changed = current.copy(
            accountId = edit.accountState.fundDistributionReceiverAccount?.id ?: current.accountId,
            amount = edit.amountState.amount.toDouble(),
            dayOfMonth = edit.dateState.startDate?.get(Calendar.DAY_OF_MONTH)?.coerceAtMost(28) ?: current.dayOfMonth,
            allocations = edit.allocationState.orders.toAllocations() ?: current.allocations,
            accountName = null,
            accountNumber = null,
        )
        _state.value = edit.copy(isLoading = true, errorMessage = null)
        viewModelScope.launch {
            val result = service.changeSaving(current.id.orEmpty(), changed)
            _state.value = when (result) {
                is RepoResult.Success -> {
                    saving = changed.copy(accountName = current.accountName, accountNumber = current.accountNumber)
                    _state.value.copy(isLoading = false, showConfirmationDialog = true)
                }
                is RepoResult.Error -> {
                    val errors = result.errorMessages as? RemoteErrorMessages
                    val message = errors?.fieldErrors?.firstOrNull()?.message ?: errors?.generalErrors?.firstOrNull()?.message
                    if (message == null) _viewState.value = ResponseViewStateMapper.toViewState(result)
                    _state.value.copy(isLoading = false, errorMessage = message)
                }
            }
        }
    }

    /**
     * The funds picked in the fund search ("Lägg till fler fonder", `SearchFundFragment`'s result): when they differ from
     * the saving's, the amount is shared evenly between them.
     */
    fun onFundSearchResult(bundle: Bundle) {
        @Suppress("UNCHECKED_CAST")
        val funds = bundle.getSerializable(SearchFundFragment.KEY_SEARCH_FUND_RESULT) as? List<CartFund> ?: return
        val current = _state.value
        if (funds.map { it.id } == current.allocationState.orders.map { it.fundId }) return
        val amount = current.amountState.amount.toDouble()
        _state.value = current.copy(
            allocationState = current.allocationState.copy(
                orders = funds.map { MonthlyFundOrder(it.id, it.name, amount / funds.size, AmountChipType.minAmount.toDouble()) },
                distributeEvenly = true,
                showNoFundError = funds.isEmpty(),
            ),
            errorMessage = null,
        )
    }

    /** The funds' parts as changed (`EditAllocationFragment`): each fund's part of the amount, kept on saving. */
    fun onEditAllocationResult(bundle: Bundle) {
        @Suppress("UNCHECKED_CAST")
        val funds = bundle.getSerializable("editAllocationResult") as? List<FundUiData> ?: return
        val current = _state.value
        _state.value = current.copy(
            allocationState = current.allocationState.copy(
                orders = funds.map { MonthlyFundOrder(it.id, it.name, (it.allocatedAmount ?: 0).toDouble(), it.minAmount.toDouble()) },
                distributeEvenly = false,
            ),
            errorMessage = null,
        )
    }

    fun onCancelClicked() {
        val old = _state.value.accountState
        saving?.let { _state.value = it.toState(old.fundDistributionAccount?.balance).let { state -> state.copy(accountState = state.accountState.copy(accounts = old.accounts)) } }
    }

    fun onConfirmationDialogClosed() {
        _state.value = _state.value.copy(showConfirmationDialog = false)
    }

    /**
     * The funds' parts as the bank keeps them, in percent of the amount; the last fund takes what rounding leaves. Without
     * an amount to share there are no parts (null).
     */
    private fun List<MonthlyFundOrder>.toAllocations(): List<SavingAllocation>? {
        val total = sumOf { it.amount }
        if (total <= 0) return null
        val percents = dropLast(1).map { BigDecimal(it.amount * 100 / total).setScale(2, RoundingMode.HALF_UP) }
        val last = BigDecimal(100).subtract(percents.fold(BigDecimal.ZERO, BigDecimal::add))
        return mapIndexed { index, order -> SavingAllocation(order.fundId, order.name, (percents.getOrNull(index) ?: last).toDouble()) }
    }

    private fun MonthlySaving.orders(amount: Int): List<MonthlyFundOrder> =
        allocations.map { MonthlyFundOrder(it.fundId, it.name ?: it.fundId, amount * it.percent / 100, AmountChipType.minAmount.toDouble()) }

    private fun MonthlySaving.toState(balance: Double? = null): EditSavingsUiState {
        val next = Calendar.getInstance().apply {
            if (get(Calendar.DAY_OF_MONTH) >= dayOfMonth) add(Calendar.MONTH, 1)
            set(Calendar.DAY_OF_MONTH, dayOfMonth)
        }
        val account = Account(id = accountId, name = accountName ?: accountId, fullyFormattedNumber = accountNumber, balance = balance)
        return EditSavingsUiState(
            amountState = AmountState(amount = amount.toInt()),
            allocationState = AllocationState(orders = orders(amount.toInt()), distributeEvenly = allocations.map { it.percent }.distinct().size <= 1),
            dateState = DateState(startDate = next, periodicityType = PeriodicityType.MONTHLY),
            accountState = AccountState(fundDistributionAccount = account, fundDistributionReceiverAccount = account),
        )
    }
}
