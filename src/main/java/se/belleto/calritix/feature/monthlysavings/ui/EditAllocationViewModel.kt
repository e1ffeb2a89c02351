package se.belleto.calritix.feature.monthlysavings.ui

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.StateFlow
import se.belleto.calritix.feature.monthlysavings.domain.model.EditAllocationFundUiData
import se.belleto.calritix.feature.monthlysavings.domain.model.EditAllocationUiState
import se.belleto.calritix.savingsinvestments.model.MonthlySavingsFundFlowType

/** The change of how a saving's amount is shared between its funds; the state is kept in [savedStateHandle]. */
class EditAllocationViewModel(val savedStateHandle: SavedStateHandle) : ViewModel() {

    val uiState: StateFlow<EditAllocationUiState> = savedStateHandle.getStateFlow(UI_STATE_KEY, EditAllocationUiState())

    private var state: EditAllocationUiState
        get() = uiState.value
        set(value) {
            savedStateHandle[UI_STATE_KEY] = value
        }

    fun setFlowType(flowType: MonthlySavingsFundFlowType) {
        state = state.copy(flowType = flowType)
    }

    fun setFunds(funds: List<EditAllocationFundUiData>) {
        state = state.copy(funds = ArrayList(funds))
    }

    /** The funds as checked against their minimum. */
    fun updateFunds(funds: List<EditAllocationFundUiData>) = setFunds(funds)

    fun removeFund(fund: EditAllocationFundUiData) = setFunds(state.funds.filterNot { it.id == fund.id })

    /** The part typed for [fund]; a part changed is checked again on saving. */
    fun setAllocatedAmount(fund: EditAllocationFundUiData, amount: Int) =
        setFunds(state.funds.map { if (it.id == fund.id) it.copy(allocatedAmount = amount, hasError = false) else it })

    private companion object {
        const val UI_STATE_KEY = "savedAllocationUiState"
    }
}
