package se.belleto.calritix.settings.quickbalance

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import se.belleto.calritix.core.datastorage.get
import se.belleto.calritix.core.datastorage.set
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.lib.dataconsentstorage.datastorage.QuickBalanceDataConfig
import se.belleto.calritix.lib.quickbalance.api.QuickBalanceService
import se.belleto.calritix.settings.bankid.order.api.errorMessage

/**
 * The quick balance in the settings: the customer's accounts, the one this device's quick balance
 * shows (none until it is activated), and the activation on a chosen account, whose token the
 * device keeps for the balance before login.
 */
class QuickBalanceSettingsViewModel : ViewModel() {

    data class UiState(
        val loading: Boolean = true,
        val accounts: List<QuickBalanceAccount> = emptyList(),
        val activeAccountId: String? = null,
        /** The bank's refusal, or null for the screen's own message when it gave none. */
        val error: String? = null,
        val failed: Boolean = false,
    )

    private val service = createService(QuickBalanceSettingsService::class.java)
    private val state = MutableStateFlow(UiState())
    val uiState = state.asStateFlow()

    init {
        viewModelScope.launch {
            val subscriptionId = QuickBalanceDataConfig.QuickBalanceSubscriptionIdStored.get()
            val active = if (subscriptionId.isEmpty()) null else {
                (createService(QuickBalanceService::class.java).fetchBalance(subscriptionId) as? RepoResult.Success)?.data?.accountId
            }
            when (val result = service.fetchAccounts()) {
                is RepoResult.Success -> state.update { it.copy(loading = false, accounts = result.data.accounts, activeAccountId = active) }
                is RepoResult.Error -> state.update { it.copy(loading = false, failed = true, error = result.errorMessage()) }
            }
        }
    }

    /** Activates the quick balance of this device on [account]. */
    fun activate(account: QuickBalanceAccount) {
        state.update { it.copy(loading = true, failed = false, error = null) }
        viewModelScope.launch {
            when (val result = service.activate(QuickBalanceActivationRequest(account.id))) {
                is RepoResult.Success -> {
                    QuickBalanceDataConfig.QuickBalanceSubscriptionIdStored.set(result.data.subscriptionId)
                    state.update { it.copy(loading = false, activeAccountId = result.data.accountId) }
                }
                is RepoResult.Error -> state.update { it.copy(loading = false, failed = true, error = result.errorMessage()) }
            }
        }
    }
}
