/*
 * Runs the last step of a boost. SetStep4Data seeds the state from the step data,
 * GetAccountDetails fetches the paying account's balance, and completeFlow asks the bank to buy
 * the orders. Bank calls run in viewModelScope and write their result into uiState when they
 * return. After a successful purchase the confirmation shows, and the next completeFlow resets the
 * state through closeFlow. effect carries Intents for the screen to start; SelectAccount sends the
 * payment overview's.
 */
package se.belleto.calritix.feature.monthlysavings.ui.view.boost

import android.app.Application
import android.content.Intent
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.CreationExtras
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import se.belleto.calritix.core.datamodels.error.RemoteErrorMessages
import se.belleto.calritix.core.navigation.paymentTransfer.PaymentTransferNavigation
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.feature.monthlysavings.domain.model.Account
import se.belleto.calritix.feature.monthlysavings.retrofit.BoostPurchase
import se.belleto.calritix.feature.monthlysavings.retrofit.MonthlySavingsService
import se.belleto.calritix.feature.monthlysavings.retrofit.SavingBoost
import se.belleto.calritix.feature.monthlysavings.ui.view.boost.model.BoostStepData
import se.belleto.calritix.feature.monthlysavings.ui.view.boost.model.RegularSavingsOrder

sealed class BoostSavingsStep4Action {
    /**
     * Ignored when equal to the step data already held, so sending the same data again keeps the
     * balance, errors and confirmation.
     */
    data class SetStep4Data(val stepData: BoostStepData) : BoostSavingsStep4Action()

    /** Fetches the account's balance again. */
    object GetAccountDetails : BoostSavingsStep4Action()

    /** Money is to be put into the account of [stepData] first. */
    data class SelectAccount(val stepData: BoostStepData) : BoostSavingsStep4Action()
}

/** The account's [balance] as the bank last gave it. */
data class AccountDetails(val balance: Double = 0.0)

/** Step 4: the account paid from, the orders and, once the bank has bought them, the confirmation. */
data class BoostSavingsStep4UiState(
    val isLoading: Boolean = true,
    val showConfirmation: Boolean = false,
    val distributionAmount: Double = 0.0,
    val orders: List<RegularSavingsOrder> = emptyList(),
    val account: Account = Account("", null, null),
    val accountDetails: AccountDetails = AccountDetails(),
    val errors: List<BoostSavingsError> = emptyList(),
    val stepData: BoostStepData? = null,
)

/** Step 4 of the boost: the account and the purchase at the bank. [effect] carries the screens to open. */
class BoostSavingsStep4ViewModel(private val application: Application) : ViewModel() {

    private val service = createService(MonthlySavingsService::class.java)

    /**
     * isLoading starts true and turns false once a bank call returns.
     */
    private val _uiState = MutableStateFlow(BoostSavingsStep4UiState())
    val uiState: StateFlow<BoostSavingsStep4UiState> = _uiState

    private val _effect = Channel<Intent>(Channel.BUFFERED)
    val effect: Flow<Intent> = _effect.receiveAsFlow()

    fun dispatch(action: BoostSavingsStep4Action) {
        when (action) {
            is BoostSavingsStep4Action.SetStep4Data -> if (_uiState.value.stepData != action.stepData) {
                // Starts from the defaults: loading, no confirmation, a balance of 0 and no
                // errors.
                _uiState.value = BoostSavingsStep4UiState(
                    distributionAmount = action.stepData.amount.toDouble(),
                    orders = action.stepData.orders,
                    account = action.stepData.account,
                    stepData = action.stepData,
                )
            }
            BoostSavingsStep4Action.GetAccountDetails -> viewModelScope.launch {
                val result = service.getAccounts()
                // Read after the call returns, so changes made while it ran are kept.
                val state = _uiState.value
                _uiState.value = when (result) {
                    is RepoResult.Success -> {
                        // Uses the account that has the boost's account id; if none matches, the
                        // balance is taken as 0.0.
                        val account = result.data.accounts.firstOrNull { it.id == state.account.id }
                        state.copy(isLoading = false, accountDetails = AccountDetails(account?.balance ?: 0.0))
                    }
                    is RepoResult.Error -> state.copy(isLoading = false, errors = listOf(BoostSavingsError.NetworkError(result.message())))
                }
            }
            // The payment overview, to move money into the account.
            is BoostSavingsStep4Action.SelectAccount -> _effect.trySend(PaymentTransferNavigation.getIntent(application))
        }
    }

    /** Leaves the boost: the next one starts afresh. */
    fun closeFlow() {
        // Clears stepData too, so a later SetStep4Data is never ignored as a repeat.
        _uiState.value = BoostSavingsStep4UiState()
    }

    /** Asks the bank to buy the orders; once the confirmation has been seen, leaves the boost. */
    fun completeFlow() {
        val state = _uiState.value
        // A call after the confirmation has been shown ends the boost instead of buying again.
        if (state.showConfirmation) return closeFlow()
        val data = state.stepData ?: return
        // Errors from an earlier try are cleared before the request.
        _uiState.value = state.copy(isLoading = true, errors = emptyList())
        viewModelScope.launch {
            // Pays the whole distributed amount from fromAccountId, with each fund getting its
            // amount from step 3.
            val boost = SavingBoost(data.fromAccountId, state.distributionAmount, state.orders.map { BoostPurchase(it.fundId, it.amount) })
            // The outcome is built on the state read before the request, not on anything written
            // meanwhile. On success the balance is lowered here without asking the bank: 5000 less
            // a boost of 1500 shows 3500.
            _uiState.value = when (val result = service.boostSaving(data.savingId, boost)) {
                is RepoResult.Success -> state.copy(
                    isLoading = false,
                    showConfirmation = true,
                    errors = emptyList(),
                    orders = state.orders.map { it.copy(isBoosted = true) },
                    accountDetails = AccountDetails(state.accountDetails.balance - state.distributionAmount),
                )
                is RepoResult.Error -> {
                    // Gathers the codes of field errors and general errors together; an error
                    // without RemoteErrorMessages gives none.
                    val codes = (result.errorMessages as? RemoteErrorMessages)?.let { errors ->
                        errors.fieldErrors.orEmpty().map { it.code } + errors.generalErrors.orEmpty().map { it.code }
                    }.orEmpty()
                    // INSUFFICIENT_FUNDS among any of the codes means the balance was too low;
                    // anything else becomes a network error with the message that message() picks.
                    val error = if ("INSUFFICIENT_FUNDS" in codes) BoostSavingsError.BalanceTooLowError else BoostSavingsError.NetworkError(result.message())
                    state.copy(isLoading = false, errors = listOf(error))
                }
            }
        }
    }

    companion object {
        val Factory: ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            // Takes the Application from the creation extras; if it is missing, the !! throws.
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T =
                BoostSavingsStep4ViewModel(extras[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY]!!) as T
        }
    }
}
