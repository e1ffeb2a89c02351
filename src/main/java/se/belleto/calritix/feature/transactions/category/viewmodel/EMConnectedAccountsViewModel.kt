package se.belleto.calritix.feature.transactions.category.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.core.ui.ManagedViewModel
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.core.ui.ResponseViewStateMapper
import se.belleto.calritix.engagementmanager.service.model.tde.SpendingAccount
import se.belleto.calritix.feature.transactions.tags.TagsService
import se.belleto.calritix.feature.transactions.tags.toTransactionTag
import se.belleto.calritix.feature.transactions.transactiondetails.viewmodel.TransactionDetailsService

/**
 * The accounts whose transactions the expense control counts ([connectedAccounts], from the bank), and the removal
 * of a tag from the customer's tags ([deleteTag]; [tagDeleted] once the bank has done it).
 */
class EMConnectedAccountsViewModel(
    private val service: TransactionDetailsService = createService(TransactionDetailsService::class.java),
    private val tagsService: TagsService = createService(TagsService::class.java),
) : ViewModel(), ManagedViewModel {

    val connectedAccounts = MutableLiveData<List<SpendingAccount>>()

    override val viewState = MutableLiveData<ManagedViewState>()

    /** Work that waits for the accounts to load; the screen runs it once they have. */
    var pendingAction: (() -> Unit)? = null

    val tagDeleted = MutableLiveData(false)

    /** The accounts, where none are loaded or loading (the older expense control's home). */
    fun load() = loadConnectedAccounts(this, 0)

    fun deleteTag(tag: String) {
        viewState.value = ManagedViewState.Loading
        viewModelScope.launch {
            val result = tagsService.deleteTag(tag.toTransactionTag())
            viewState.value = ResponseViewStateMapper.toViewState(result)
            if (result is RepoResult.Success) tagDeleted.value = true
        }
    }

    companion object {
        /** Loads [viewModel]'s accounts where none are loaded or loading ([caller] numbers the screen asking). */
        fun loadConnectedAccounts(viewModel: EMConnectedAccountsViewModel, caller: Int) {
            if (viewModel.connectedAccounts.value != null || viewModel.isViewStateLoading()) return
            viewModel.viewState.value = ManagedViewState.Loading
            viewModel.viewModelScope.launch {
                val result = viewModel.service.getSpendingAccounts()
                if (result is RepoResult.Success) viewModel.connectedAccounts.value = result.data.accounts
                viewModel.viewState.value = ResponseViewStateMapper.toViewState(result)
            }
        }
    }
}
