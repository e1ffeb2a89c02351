/*
 * Loads the expense control's accounts into a LiveData. load launches a request in the view
 * model's scope. Only a success replaces accounts, so a failure keeps the previous list. The
 * service is a constructor default that a caller can replace.
 */
package se.belleto.calritix.engagementmanager.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import retrofit2.http.GET
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult

data class FinanceManagerAccount(val id: String, val name: String? = null)

data class FinanceManagerAccountsResponse(val accounts: List<FinanceManagerAccount> = emptyList())

interface FinanceManagerAccountsService {
    @GET("finance-manager/accounts")
    suspend fun getAccounts(): RepoResult<FinanceManagerAccountsResponse>
}

/** The accounts whose transactions the expense control counts. */
class FinanceManagerAccountsViewModel(
    private val service: FinanceManagerAccountsService = createService(FinanceManagerAccountsService::class.java),
) : ViewModel() {
    val accounts = MutableLiveData<List<FinanceManagerAccount>>()

    fun load() {
        // Each call starts its own request, so overlapping calls set accounts in whatever order
        // they finish.
        viewModelScope.launch { (service.getAccounts() as? RepoResult.Success)?.let { accounts.value = it.data.accounts } }
    }
}
