/*
 * Lets the customer enter an option order and sends it to the bank for checking before approval.
 * On creation it fetches trading info for the instrument and transaction type in "tradingArgs",
 * maps the own and disposed accounts, and preselects one. The customer may change the selection,
 * and then onContinue builds an OptionOrderRequest from the selected account and the entered
 * values. On success it emits ToApproval with the bank's OptionApprovalData, which the approval
 * screen then reads. Any bank error becomes text in state.error until onErrorShown clears it.
 */
package se.belleto.calritix.feature.savingsinvestments.securities.trading.viewmodel

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import se.belleto.calritix.core.datamodels.error.RemoteErrorMessages
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.feature.savingsinvestments.securities.trading.fragment.OptionAccountSelectionFragment.OptionAccount
import se.belleto.calritix.feature.savingsinvestments.securities.trading.fragment.OptionAccountSelectionFragment.OptionAccountSelectionAccountData
import se.belleto.calritix.feature.savingsinvestments.securities.trading.fragment.OptionOrderInput
import se.belleto.calritix.feature.savingsinvestments.securities.trading.model.EtiOptionTradingArgs
import se.belleto.calritix.feature.savingsinvestments.securities.trading.service.OptionOrderRequest
import se.belleto.calritix.feature.savingsinvestments.securities.trading.service.OptionTradingAccount
import se.belleto.calritix.feature.savingsinvestments.securities.trading.service.OptionTradingInfo
import se.belleto.calritix.feature.savingsinvestments.securities.trading.service.OptionTradingService

/**
 * loading starts true because init fetches at once; onContinue is refused while it is true,
 * including during that first load.
 */
data class OptionTradingInputState(
    val loading: Boolean = true,
    val info: OptionTradingInfo? = null,
    val accountData: OptionAccountSelectionAccountData? = null,
    /** The bank's refusal: of the option's accounts, or of the order entered. */
    val error: String? = null
)

sealed class OptionTradingInputEffect {
    data class ToApproval(val approvalData: OptionApprovalData) : OptionTradingInputEffect()
}

/**
 * The option order's input ("tradingArgs"): the bank's accounts for the option (the one the order was opened from, or
 * the first not blocked, chosen), the account chosen in the account list, and "Fortsätt", which has the bank check the
 * order and keep it as preliminary for the approval.
 */
class OptionTradingInputViewModel @JvmOverloads constructor(
    savedStateHandle: SavedStateHandle,
    private val service: OptionTradingService = createService(OptionTradingService::class.java)
) : ViewModel() {

    /**
     * The screen must be opened with "tradingArgs"; otherwise the `!!` throws NullPointerException
     * on creation.
     */
    private val tradingArgs: EtiOptionTradingArgs = savedStateHandle["tradingArgs"]!!

    private val _state = MutableStateFlow(OptionTradingInputState())
    val state: StateFlow<OptionTradingInputState> = _state

    private val _effects = Channel<OptionTradingInputEffect>(Channel.BUFFERED)
    val effects: Flow<OptionTradingInputEffect> = _effects.receiveAsFlow()

    init {
        viewModelScope.launch {
            when (val result = service.getTradingInfo(tradingArgs.instrumentId, tradingArgs.optionTransactionType.value)) {
                is RepoResult.Success -> {
                    val info = result.data
                    val own = ArrayList(info.accounts.map { it.toOptionAccount() })
                    val disposed = ArrayList(info.disposedAccounts.map { it.toOptionAccount() })
                    // Only digits are compared, so "8000-1 123 456" in the args matches an account
                    // id "80001123456".
                    val digits = tradingArgs.accountNumber.orEmpty().filter { it.isDigit() }
                    // Empty digits make the first search match nothing, which falls back to the
                    // first unblocked account, own before disposed. If every account is blocked,
                    // selected is null and accountData stays null, so onContinue does nothing.
                    val selected = (own + disposed).firstOrNull { digits.isNotEmpty() && it.id.filter { c -> c.isDigit() } == digits && !it.isBlocked }
                        ?: (own + disposed).firstOrNull { !it.isBlocked }
                    _state.update {
                        it.copy(
                            loading = false,
                            info = info,
                            accountData = selected?.let { account -> OptionAccountSelectionAccountData(own, disposed, account) }
                        )
                    }
                }
                is RepoResult.Error -> _state.update { it.copy(loading = false, error = message(result)) }
            }
        }
    }

    fun onAccountSelected(account: OptionAccount) {
        // While accountData is null (no selectable account or not loaded), the selection is
        // ignored.
        _state.update { it.copy(accountData = it.accountData?.copy(selectedAccount = account)) }
    }

    fun onErrorShown() {
        _state.update { it.copy(error = null) }
    }

    fun onContinue(input: OptionOrderInput) {
        val account = _state.value.accountData?.selectedAccount ?: return
        if (_state.value.loading) return
        // Loading is set before launching, so a repeated tap is stopped by the check above.
        _state.update { it.copy(loading = true, error = null) }
        viewModelScope.launch {
            // The account number sent is the selected account's id. The entered values are
            // trimmed, so " 10 " is sent as "10".
            val request = OptionOrderRequest(
                instrumentId = tradingArgs.instrumentId,
                transactionType = tradingArgs.optionTransactionType.value,
                accountNumber = account.id,
                quantity = input.quantity.trim(),
                price = input.price.trim(),
                validTo = input.validTo.trim()
            )
            when (val result = service.createOrder(request)) {
                is RepoResult.Success -> {
                    // Loading is cleared before ToApproval is sent, so on coming back the screen
                    // is not stuck loading.
                    _state.update { it.copy(loading = false) }
                    _effects.trySend(OptionTradingInputEffect.ToApproval(result.data))
                }
                is RepoResult.Error -> _state.update { it.copy(loading = false, error = message(result)) }
            }
        }
    }

    /**
     * Gives the first general error's message, else the first field error's message, else "", so
     * errors without RemoteErrorMessages give an empty string.
     */
    private fun message(result: RepoResult.Error<*>): String {
        val remote = result.errorMessages as? RemoteErrorMessages
        return remote?.generalErrors?.firstOrNull()?.message ?: remote?.fieldErrors?.firstOrNull()?.message.orEmpty()
    }

    /**
     * The type name is left out of the second line when null or equal to the name. Name "ISK",
     * type "ISK", number "123" gives "123"; type "Depå" gives "Depå, 123".
     */
    private fun OptionTradingAccount.toOptionAccount() = OptionAccount(
        id = accountNumber,
        firstLine = name.orEmpty(),
        secondLine = listOfNotNull(typeName?.takeIf { it != name }, accountNumber).joinToString(", "),
        thirdLine = holding,
        value = value.orEmpty(),
        isBlocked = blocked
    )
}
