package se.belleto.calritix.feature.monthlysavings.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import se.belleto.calritix.core.ui.ManagedViewModel
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.feature.monthlysavings.domain.model.Allocations
import se.belleto.calritix.feature.monthlysavings.domain.model.AmountChipType
import se.belleto.calritix.savingsinvestments.model.MonthlySavingsFundFlowType

/**
 * What the screens of the start of a monthly saving share (the monthly savings graph): the amount chosen, the funds and
 * their parts. Written from the change of the funds' parts (`EditAllocationFragment`, `EditAllocationCallback`), the one
 * screen of that flow in the build.
 */
class MonthlySavingsViewModel2 : ViewModel(), ManagedViewModel {

    /** The amount chosen: a preset [chipType] or the [customAmount] typed, and whether that is at least the minimum. */
    data class AmountState(
        val chipType: AmountChipType? = null,
        val customAmount: Int? = null,
        val isCustomAmountValid: Boolean = false,
    )

    /** The kind of flow, a new saving or the change of one, and the funds and their parts. */
    data class FlowState(
        val fundFlowType: MonthlySavingsFundFlowType? = null,
        val allocations: Allocations? = null,
        val fundIds: List<String> = emptyList(),
    )

    private val _viewState = MutableLiveData<ManagedViewState>()
    override val viewState: LiveData<ManagedViewState> = _viewState

    private val _amountState = MutableStateFlow(AmountState())
    val amountState: StateFlow<AmountState> = _amountState

    private val _uiState = MutableStateFlow(FlowState())
    val uiState: StateFlow<FlowState> = _uiState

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

    fun setCustomAmountValid(valid: Boolean) {
        _amountState.value = _amountState.value.copy(isCustomAmountValid = valid)
    }

    fun setAmount(chipType: AmountChipType, customAmount: Int?, fromAllocation: Boolean) {
        _amountState.value = _amountState.value.copy(chipType = chipType, customAmount = customAmount)
    }

    fun updateAllocations(allocations: Allocations) {
        _uiState.value = _uiState.value.copy(allocations = allocations)
    }

    fun updateFundIds(fundIds: List<String>) {
        _uiState.value = _uiState.value.copy(fundIds = fundIds)
    }
}
