/*
 * Loads the company's latest transactions through the start page service and publishes the outcome
 * in two LiveData objects: viewState goes to Loading, then to Loaded or Failed, and
 * transactionsLiveData gets a new list only on success. A failed load keeps the previous
 * transactions, hasMoreTransactions and description. loadTransactions sets LiveData values
 * directly, so it must be called on the main thread.
 */
package se.belleto.calritix.oldstartpage.corplatesttransactions.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import se.belleto.calritix.core.datamodels.transactions.Transaction
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.oldstartpage.service.StartPageService
import se.belleto.calritix.oldstartpage.service.startPageService
import se.belleto.calritix.swidgets.ViewState

/**
 * The latest transactions of the company's favourite account for the corporate start page;
 * [limitedFunctionalityDescription] is the bank's note when some of them could not be read.
 */
class CorpTransactionsViewModel(
    private val service: StartPageService = startPageService,
) : ViewModel() {

    val viewState = MutableLiveData<ViewState>()

    val transactionsLiveData = MutableLiveData<List<Transaction>>()

    val transactions: List<Transaction>?
        get() = transactionsLiveData.value

    var hasMoreTransactions = false
        private set

    var limitedFunctionalityDescription: String? = null
        private set

    fun loadTransactions() {
        // Stops a second request while one is running; before the first call viewState is null, so
        // that call goes ahead.
        if (viewState.value == ViewState.Loading) return
        viewState.value = ViewState.Loading
        viewModelScope.launch {
            // The fields and the list are set before viewState becomes Loaded, so observers of
            // viewState already find the new data.
            viewState.value = when (val result = service.fetchCorpTransactions()) {
                is RepoResult.Success -> {
                    hasMoreTransactions = result.data.hasMoreTransactions
                    limitedFunctionalityDescription = result.data.limitedFunctionalityDescription
                    transactionsLiveData.value = result.data.transactions
                    ViewState.Loaded
                }
                is RepoResult.Error -> ViewState.Failed
            }
        }
    }
}
