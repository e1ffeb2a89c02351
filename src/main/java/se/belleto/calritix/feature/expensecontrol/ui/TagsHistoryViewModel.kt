/*
 * Loads the customer's tags history from the finance-manager tags endpoint and publishes it as a
 * StateFlow. onAction(FetchTags) marks the state as loading, then calls the Retrofit service in
 * viewModelScope. When the call returns, it replaces the state with the fetched tags. If the call
 * does not return a success, the tags already shown are kept.
 */
package se.belleto.calritix.feature.expensecontrol.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import retrofit2.http.GET
import se.belleto.calritix.core.datamodels.transactions.Tag
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult

/**
 * Starts not loading and with an empty list, so a screen that collects before any fetch shows no
 * tags.
 */
data class TagsHistoryState(val isLoading: Boolean = false, val tags: List<Tag> = emptyList())

sealed class TagsHistoryAction {
    object FetchTags : TagsHistoryAction()
}

data class TagsHistoryResponse(val tags: List<Tag> = emptyList())

interface TagsHistoryService {
    @GET("finance-manager/tags-history")
    suspend fun getTagsHistory(): RepoResult<TagsHistoryResponse>
}

/** The customer's tags with all their transactions: how many and what they came to. */
class TagsHistoryViewModel(
    private val service: TagsHistoryService = createService(TagsHistoryService::class.java),
) : ViewModel() {

    /**
     * Only this class writes the state; state exposes the same flow to collectors typed as a
     * read-only StateFlow.
     */
    private val mutableState = MutableStateFlow(TagsHistoryState())
    val state: StateFlow<TagsHistoryState> = mutableState

    fun onAction(action: TagsHistoryAction) {
        when (action) {
            TagsHistoryAction.FetchTags -> {
                mutableState.update { it.copy(isLoading = true) }
                viewModelScope.launch {
                    // A returned result that is not a RepoResult.Success makes the safe cast give
                    // null, so tags is null here.
                    val tags = (service.getTagsHistory() as? RepoResult.Success)?.data?.tags
                    // Builds a new state instead of copying it. isLoading is cleared, and a null
                    // result keeps the previous tags. For example, if a refresh after a load of 5
                    // tags returns a failure, the same 5 tags stay on screen.
                    mutableState.update { TagsHistoryState(isLoading = false, tags = tags ?: it.tags) }
                }
            }
        }
    }
}
