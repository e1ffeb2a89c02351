package se.belleto.calritix.feature.monthlysavings.ui.view.boost

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import java.io.Serializable
import java.text.NumberFormat
import java.util.Locale
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import se.belleto.calritix.core.datamodels.error.RemoteErrorMessages
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.feature.monthlysavings.domain.model.Account
import se.belleto.calritix.feature.monthlysavings.retrofit.MonthlySaving
import se.belleto.calritix.feature.monthlysavings.retrofit.MonthlySavingsService
import se.belleto.calritix.feature.monthlysavings.ui.view.boost.model.BoostStepData
import se.belleto.calritix.feature.monthlysavings.ui.view.boost.model.RegularSavingsOrder
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.PeriodicityType

/** What went wrong in a step of the boost. */
sealed class BoostSavingsError {
    /** The bank refused or did not answer; [error] (= [message]) is what it said. */
    data class NetworkError(val error: String?) : BoostSavingsError() {
        val message: String? get() = error
    }

    /** The saving may not be changed by the customer. */
    object NoEditPermission : BoostSavingsError()

    /** The account's balance does not cover the boost. */
    object BalanceTooLowError : BoostSavingsError()
}

/** The message of a refusal of the bank. */
internal fun RepoResult.Error<*>.message(): String? = (errorMessages as? RemoteErrorMessages)?.let { errors ->
    errors.fieldErrors?.firstOrNull()?.message ?: errors.generalErrors?.firstOrNull()?.message
}

/**
 * A saving the boost can be made in, as the picker of step 1 shows it: its [account], monthly [amount] (formatted),
 * its funds ([fundAccounts]) and how often it is drawn.
 */
data class FundOption(
    val savingId: String,
    val account: Account?,
    val amount: String?,
    val fundAccounts: List<String>?,
    val periodicity: PeriodicityType?,
) : Serializable

sealed class BoostSavingsStartAction {
    /** Loads the one saving [savingId]. */
    data class GetRegularFundSavingById(val savingId: String) : BoostSavingsStartAction()

    /** Loads all the customer's fund savings. */
    object GetRegularFundSavings : BoostSavingsStartAction()

    /** Toggles the fund [order] in or out of the boost. */
    data class RemoveFromOrder(val order: RegularSavingsOrder) : BoostSavingsStartAction()

    object ContinuePressed : BoostSavingsStartAction()
}

sealed class BoostSavingsStartEffect {
    data class NavigateToStep2(val boostStepData: BoostStepData) : BoostSavingsStartEffect()
}

/** Step 1: the savings to choose from, the chosen one's funds and which of them are in the boost. */
data class BoostSavingsStartUiState(
    val isLoading: Boolean = true,
    val errors: List<BoostSavingsError> = emptyList(),
    val fundOptions: List<FundOption> = emptyList(),
    val selectedFundIndex: Int = 0,
    val sortedOrders: List<RegularSavingsOrder> = emptyList(),
    val continuePressed: Boolean = false,
    private val savings: List<MonthlySaving> = emptyList(),
) {
    val selectedFund: FundOption? get() = fundOptions.getOrNull(selectedFundIndex)

    val saving: MonthlySaving? get() = savings.getOrNull(selectedFundIndex)

    val selectedOrders: List<RegularSavingsOrder> get() = sortedOrders.filter { it.isSelected() }

    /** Continue was pressed with no fund chosen. */
    fun hasFundChoiceError(): Boolean = continuePressed && selectedOrders.isEmpty()

    internal fun withSavings(savings: List<MonthlySaving>): BoostSavingsStartUiState {
        val kronor = NumberFormat.getNumberInstance(Locale("sv", "SE"))
        return copy(
            isLoading = false,
            savings = savings,
            fundOptions = savings.map { saving ->
                FundOption(
                    savingId = saving.id.orEmpty(),
                    account = Account(saving.accountId, saving.accountName, saving.accountNumber),
                    amount = kronor.format(saving.amount),
                    fundAccounts = saving.allocations.map { it.name ?: it.fundId },
                    periodicity = PeriodicityType.MONTHLY,
                )
            },
            selectedFundIndex = 0,
            continuePressed = false,
            sortedOrders = savings.firstOrNull()?.orders().orEmpty(),
        )
    }
}

/** The funds of [this] saving as orders of a boost, the largest part first. */
internal fun MonthlySaving.orders(): List<RegularSavingsOrder> = allocations
    .map { RegularSavingsOrder(id.orEmpty(), it.fundId, it.fundId, it.name ?: it.fundId, it.percent) }
    .sortedByDescending { it.percentage }

/** Step 1 of the boost: the saving and the funds to buy more of. */
class BoostSavingsStartViewModel : ViewModel() {

    private val service = createService(MonthlySavingsService::class.java)

    private val _uiState = MutableStateFlow(BoostSavingsStartUiState())
    val uiState: StateFlow<BoostSavingsStartUiState> = _uiState

    private val _effects = Channel<BoostSavingsStartEffect>(Channel.BUFFERED)
    val effects: Flow<BoostSavingsStartEffect> = _effects.receiveAsFlow()

    fun dispatch(action: BoostSavingsStartAction) {
        when (action) {
            is BoostSavingsStartAction.GetRegularFundSavingById -> load { savings -> savings.filter { it.id == action.savingId } }
            BoostSavingsStartAction.GetRegularFundSavings -> load { it }
            is BoostSavingsStartAction.RemoveFromOrder -> _uiState.value = _uiState.value.let { state ->
                state.copy(sortedOrders = state.sortedOrders.map { if (it.fundId == action.order.fundId) it.copy(selected = !it.selected) else it })
            }
            BoostSavingsStartAction.ContinuePressed -> {
                val state = _uiState.value.copy(continuePressed = true)
                _uiState.value = state
                val saving = state.saving ?: return
                val account = state.selectedFund?.account ?: return
                if (state.hasFundChoiceError()) return
                _effects.trySend(
                    BoostSavingsStartEffect.NavigateToStep2(
                        BoostStepData(saving.id.orEmpty(), account, saving.accountId, saving.accountId, ArrayList(state.selectedOrders))
                    )
                )
            }
        }
    }

    private fun load(pick: (List<MonthlySaving>) -> List<MonthlySaving>) {
        _uiState.value = _uiState.value.copy(isLoading = true, errors = emptyList())
        viewModelScope.launch {
            _uiState.value = when (val result = service.getSavings()) {
                is RepoResult.Success -> _uiState.value.withSavings(pick(result.data.savings))
                is RepoResult.Error -> _uiState.value.copy(isLoading = false, errors = listOf(BoostSavingsError.NetworkError(result.message())))
            }
        }
    }

    companion object {
        val Factory: ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = modelClass.getDeclaredConstructor().newInstance()
        }
    }
}
