package se.belleto.calritix.feature.transactions.tags

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.feature.postlogin.Event
import se.belleto.calritix.general.service.meniga.model.MenigaTransaction

/** A failed load of a tag's transactions: [errorCode] is the bank's answer (0 with no answer). */
data class ListTagTransactionsError(val errorCode: Int, val exception: Throwable?, val isLegacyError: Boolean = false)

/** A tag as the screens show it, with its leading '#'. */
fun formatTag(tag: String): String = if (tag.startsWith("#")) tag else "#$tag"

/** A tag as the transactions carry it, without the '#'. */
fun String.toTransactionTag(): String = removePrefix("#")

/** The transactions that carry one tag ([tag], as [formatTag] shows it), loaded from the bank by [loadTransactions]. */
class TagTransactionsViewModel(
    private val service: TagsService = createService(TagsService::class.java),
) : ViewModel() {

    var tag: String = ""
        private set

    val transactions = MutableLiveData<List<MenigaTransaction>?>()

    val viewState = MutableLiveData<ManagedViewState>()

    val errorEvent = MutableLiveData<Event<ListTagTransactionsError>>()

    /** The tag's id at the bank, where the screen was given one (the older expense control's tag lists). */
    var tagId: Int = -1

    /** The tag's name after it was removed at the bank ([delete]). */
    val tagState = MutableLiveData<String>()

    /** Removes the tag at the bank, from the customer's tags and their transactions. */
    fun delete() {
        viewState.value = ManagedViewState.Loading
        viewModelScope.launch {
            when (val result = service.deleteTag(tag.toTransactionTag())) {
                is RepoResult.Success -> tagState.value = tag
                is RepoResult.Error -> errorEvent.value = Event(ListTagTransactionsError(result.code ?: 0, null))
            }
            viewState.value = ManagedViewState.Success
        }
    }

    /** Names the tag shown; the first tag named loads its transactions. */
    fun updateTag(tag: String) {
        this.tag = tag
        if (transactions.value == null && viewState.value != ManagedViewState.Loading) loadTransactions()
    }

    fun loadTransactions() {
        viewState.value = ManagedViewState.Loading
        viewModelScope.launch {
            when (val result = service.getTagTransactions(tag.toTransactionTag())) {
                is RepoResult.Success -> transactions.value = result.data.transactions
                is RepoResult.Error -> errorEvent.value = Event(ListTagTransactionsError(result.code ?: 0, null))
            }
            viewState.value = ManagedViewState.Success
        }
    }
}
