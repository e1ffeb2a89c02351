/*
 * Fetches the latest transactions through StartPageService and publishes the result in two
 * LiveData: viewState for how the fetch stands and transactions for the rows. load sets Loading
 * before it launches, so a second call made while one runs returns at once. On success the list is
 * set before viewState turns Loaded.
 */
package se.belleto.calritix.oldstartpage.transactions

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import se.belleto.calritix.core.datamodels.transactions.Transaction
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.oldstartpage.service.StartPageService
import se.belleto.calritix.oldstartpage.service.startPageService
import se.belleto.calritix.swidgets.ViewState

/** The latest transactions of the customer's accounts, newest first, for the start page. */
class LatestTransactionsViewModel(
    private val service: StartPageService = startPageService,
) : ViewModel() {

    val viewState = MutableLiveData<ViewState>()

    val transactions = MutableLiveData<List<Transaction>?>()

    fun load(count: Int) {
        // Only a running load blocks a new one; after Loaded or Failed the next call fetches
        // again.
        if (viewState.value == ViewState.Loading) return
        viewState.value = ViewState.Loading
        viewModelScope.launch {
            // An error sets only Failed and leaves the list fetched before in place.
            viewState.value = when (val result = service.fetchLatestTransactions(count)) {
                is RepoResult.Success -> {
                    transactions.value = result.data.transactions
                    ViewState.Loaded
                }
                is RepoResult.Error -> ViewState.Failed
            }
        }
    }
}
