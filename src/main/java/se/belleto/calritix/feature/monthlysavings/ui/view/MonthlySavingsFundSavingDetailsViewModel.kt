/*
 * Loads one fund saving from the bank and stops or pauses it, publishing viewState for loading and
 * the response's outcome, and uiState for the saving formatted by toData. Each call sets Loading
 * before its request runs in viewModelScope. uiState stays Initial until a successful response,
 * and a failed one leaves the saving last shown in place.
 */
package se.belleto.calritix.feature.monthlysavings.ui.view

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.text.NumberFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.core.ui.ManagedViewModel
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.core.ui.ResponseViewStateMapper
import se.belleto.calritix.feature.monthlysavings.retrofit.MonthlySaving
import se.belleto.calritix.feature.monthlysavings.retrofit.MonthlySavingsService
import se.belleto.calritix.feature.monthlysavings.retrofit.SavingPause
import se.belleto.calritix.feature.monthlysavings.ui.extensions.formatIsoDate

/** One fund saving of the customer, fetched from the bank, its pause and its stop. */
class MonthlySavingsFundSavingDetailsViewModel : ViewModel(), ManagedViewModel {

    private val service = createService(MonthlySavingsService::class.java)

    private val _viewState = MutableLiveData<ManagedViewState>()
    override val viewState: LiveData<ManagedViewState> = _viewState

    private val _uiState = MutableStateFlow<FundSavingUiState>(FundSavingUiState.Initial)
    val uiState: StateFlow<FundSavingUiState> = _uiState

    /** Fetches the saving [savingId] among the customer's savings. */
    fun getFundSaving(accountId: String?, savingId: String) {
        _viewState.value = ManagedViewState.Loading
        viewModelScope.launch {
            val result = service.getSavings()
            _viewState.value = ResponseViewStateMapper.toViewState(result)
            if (result is RepoResult.Success) {
                // If no saving has this id, uiState keeps its earlier value; accountId plays no
                // part in the lookup.
                result.data.savings.firstOrNull { it.id == savingId }?.let { _uiState.value = FundSavingUiState.Ready(it.toData()) }
            }
        }
    }

    /** Asks the bank to stop the saving shown; once it is stopped the state says so. */
    fun stopSaving(data: FundSavingData) {
        _viewState.value = ManagedViewState.Loading
        viewModelScope.launch {
            val result = service.stopSaving(data.savingId)
            _viewState.value = ResponseViewStateMapper.toViewState(result)
            // The response's data is not read here: the state is the data already shown, with
            // isStopped set.
            if (result is RepoResult.Success) _uiState.value = FundSavingUiState.Ready(data.copy(isStopped = true))
        }
    }

    /** Asks the bank to skip the next withdrawal of the saving shown (one month); once it is paused the state says so. */
    fun pauseSaving(data: FundSavingData) {
        _viewState.value = ManagedViewState.Loading
        viewModelScope.launch {
            // Unlike stopSaving, the state is rebuilt from the saving the response returns, then
            // marked isPaused.
            val result = service.pauseSaving(data.savingId, SavingPause(1))
            _viewState.value = ResponseViewStateMapper.toViewState(result)
            if (result is RepoResult.Success) _uiState.value = FundSavingUiState.Ready(result.data.toData().copy(isPaused = true))
        }
    }

    private fun MonthlySaving.toData(): FundSavingData {
        // Amounts use Swedish grouping and at most two decimals, e.g. 1500.5 shows as 1 500,5.
        val kronor = NumberFormat.getNumberInstance(Locale("sv", "SE")).apply { maximumFractionDigits = 2 }
        val next = Calendar.getInstance().apply {
            // Once today's day of month has reached dayOfMonth, the next month is used: with
            // dayOfMonth 15, on the 20th it gives the 15th of next month, on the 10th the 15th of
            // this month.
            if (get(Calendar.DAY_OF_MONTH) >= dayOfMonth) add(Calendar.MONTH, 1)
            set(Calendar.DAY_OF_MONTH, dayOfMonth)
        }
        // pausedMonth is matched against the year and month of the ISO date (its first seven
        // characters); on a match the withdrawal moves one month on and the state is PAUSED.
        val paused = pausedMonth == next.formatIsoDate().take(7)
        if (paused) next.add(Calendar.MONTH, 1)
        // Each fund's amount is its percent of the total; toAccount is null when the saving has no
        // deposit account name.
        return FundSavingData(
            savingId = id.orEmpty(),
            funds = allocations.map { SelectedFundAmount(it.name ?: it.fundId, kronor.format(amount * it.percent / 100)) },
            totalAmount = kronor.format(amount),
            fromAccount = FundSavingAccount(accountName ?: accountId, accountNumber),
            toAccount = depositAccountName?.let { FundSavingAccount(it, depositAccountNumber) },
            withdrawalDate = next.formatIsoDate(),
            state = if (paused) FundSavingState.PAUSED else FundSavingState.ACTIVE,
        )
    }
}
