/*
 * Loads the fund behind the holding passed in the saved state under "asset", and exposes it as a
 * StateFlow of State. The request starts in init, so it runs once for each ViewModel. The state
 * starts as loading and is replaced by a single final value.
 */
package se.belleto.calritix.savingsinvestments.viewmodel

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import java.io.IOException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import se.belleto.calritix.core.datamodels.error.GeneralError
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.portfolio.response.FundAsset

/** The fund holding's screen: the fund of the arguments' "asset", as the bank describes it. */
data class State(
    val isLoading: Boolean = true,
    val error: List<GeneralError> = emptyList(),
    val fund: FundHoldingDetailViewModel.Fund? = null,
)

/** Fetches the held fund's category and costs (`savings/funds/{isin}`) for the fund holding's details. */
class FundHoldingDetailViewModel(savedStateHandle: SavedStateHandle) : ViewModel() {

    class CostAndCharges(val totalFee: Double?)

    class Fund(val category: String?, val costAndCharges: CostAndCharges?)

    private val _state = MutableStateFlow(State())
    val state: StateFlow<State> = _state

    init {
        // Without an asset the isin is empty, and the request path becomes "savings/funds/".
        val isin = savedStateHandle.get<FundAsset>("asset")?.isin.orEmpty()
        viewModelScope.launch {
            _state.value = try {
                val answer = callBank(bankRequest("savings/funds/$isin").build())
                // The bank's errors and the parsed fund are set together. Gson maps category and
                // costAndCharges.totalFee into Fund, and a missing body leaves fund null.
                State(isLoading = false, error = answer.errors, fund = answer.body?.let { Gson().fromJson(it, Fund::class.java) })
            } catch (e: IOException) {
                // An I/O failure becomes a single default GeneralError, so the screen still leaves
                // loading.
                State(isLoading = false, error = listOf(GeneralError()))
            }
        }
    }
}
