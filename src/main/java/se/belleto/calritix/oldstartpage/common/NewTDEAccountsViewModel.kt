package se.belleto.calritix.oldstartpage.common

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.oldstartpage.service.StartPageService
import se.belleto.calritix.oldstartpage.service.startPageService

/**
 * The customer's accounts for the start page. [data] changes whenever a fetch starts or ends; the
 * last accounts fetched stay in [accounts] while a new fetch runs.
 */
class NewTDEAccountsViewModel(
    private val service: StartPageService = startPageService,
) : ViewModel() {

    private val changes = MutableLiveData<Any?>()

    val data: LiveData<Any?> = changes

    val accounts = MutableLiveData<List<BasicAccountItem>?>()

    /** The bank's note that some accounts could not be read. */
    var errorMessage: String? = null
        private set

    private var loading = false

    private var failed = false

    fun isLoading() = loading

    fun hasError() = failed

    fun fetchAccounts() {
        if (loading) return
        loading = true
        changes.value = Unit
        viewModelScope.launch {
            when (val result = service.fetchAccounts()) {
                is RepoResult.Success -> {
                    failed = false
                    errorMessage = result.data.errorMessage
                    accounts.value = result.data.accounts
                }
                is RepoResult.Error -> failed = true
            }
            loading = false
            changes.value = Unit
        }
    }
}
