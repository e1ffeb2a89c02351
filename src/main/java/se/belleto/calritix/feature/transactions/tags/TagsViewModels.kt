package se.belleto.calritix.feature.transactions.tags

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Path
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.core.ui.ManagedViewModel
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.core.ui.ResponseViewStateMapper
import se.belleto.calritix.general.service.meniga.model.MenigaTransaction
import se.belleto.calritix.lib.menigacommon.service.model.Tag

data class TagsResponse(val tags: List<Tag> = emptyList())

data class TransactionTagsRequest(val tags: List<String>)

data class TagTransactionsResponse(val transactions: List<MenigaTransaction> = emptyList())

data class RenameTagRequest(val name: String)

/** The bank's calls on the customer's tags. */
interface TagsService {
    @GET("tags")
    suspend fun getTags(): RepoResult<TagsResponse>

    @GET("tags/{name}/transactions")
    suspend fun getTagTransactions(@Path("name") name: String): RepoResult<TagTransactionsResponse>

    @PUT("tags/{name}")
    suspend fun renameTag(@Path("name") name: String, @Body request: RenameTagRequest): RepoResult<TagTransactionsResponse>

    @DELETE("tags/{name}")
    suspend fun deleteTag(@Path("name") name: String): RepoResult<Unit>

    @PUT("transactions/{transactionId}/tags")
    suspend fun setTransactionTags(@Path("transactionId") transactionId: String, @Body request: TransactionTagsRequest): RepoResult<MenigaTransaction>
}

/** A tag as the customer writes it: without the leading '#', words run together, e.g. "ICA Maxi" as "icamaxi". */
fun String.tagFromString(): String = filter { it.isLetterOrDigit() }.lowercase()

/**
 * The tags of one transaction ([transaction], from the screen's extras): [selectedTags] as the customer has chosen
 * them; each change is kept by the bank at once ([onTagsChanged]), and [state] is the transaction as the bank then
 * keeps it. [editExistingTag], [tagId] and [isUpdateTag] name a tag being renamed.
 */
class EditTransactionTagsViewModel(
    private val service: TagsService = createService(TagsService::class.java),
) : ViewModel(), ManagedViewModel {

    var transaction: MenigaTransaction? = null
    var editExistingTag: String? = null
    var tagId: Int = 0
    var isUpdateTag = false

    var selectedTags: List<String> = emptyList()

    val state = MutableLiveData<MenigaTransaction?>()

    override val viewState = MutableLiveData<ManagedViewState>()

    /** The customer's tags, once [fetchTags] has loaded them. */
    var tags: List<Tag>? = null

    /** True once the bank has renamed [editExistingTag] ([updateTag]); [renamedTransactions] carry the new name. */
    var tagUpdated = false
    var renamedTransactions: List<MenigaTransaction> = emptyList()

    fun fetchTags() {
        viewState.value = ManagedViewState.Loading
        viewModelScope.launch {
            val result = service.getTags()
            if (result is RepoResult.Success) tags = result.data.tags
            viewState.value = ResponseViewStateMapper.toViewState(result)
        }
    }

    /** Renames the tag [editExistingTag] to [name] (as [tagFromString] writes it) at the bank. */
    fun updateTag(name: String) {
        val tag = editExistingTag ?: return
        val newName = name.tagFromString()
        viewState.value = ManagedViewState.Loading
        viewModelScope.launch {
            val result = service.renameTag(tag, RenameTagRequest(newName))
            if (result is RepoResult.Success) {
                renamedTransactions = result.data.transactions
                editExistingTag = newName
                tagUpdated = true
            }
            viewState.value = ResponseViewStateMapper.toViewState(result)
        }
    }

    /** The name of the other party, suggested as a tag. */
    val counterpartName: String? get() = transaction?.description

    fun currentTags(): List<String> = transaction?.tags.orEmpty()

    fun onTagsChanged() {
        val id = transaction?.id ?: return
        val tags = selectedTags.distinct()
        viewState.value = ManagedViewState.Loading
        viewModelScope.launch {
            val result = service.setTransactionTags(id, TransactionTagsRequest(tags))
            if (result is RepoResult.Success) {
                transaction = result.data
                state.value = result.data
            }
            viewState.value = ResponseViewStateMapper.toViewState(result)
        }
    }
}

/** All the customer's tags ([allTags], by name), narrowed by [searchQuery]; [state] is the list as last loaded. */
class AllTagsViewModel(
    private val service: TagsService = createService(TagsService::class.java),
) : ViewModel() {

    val state = MutableLiveData<List<Tag>>()

    /** The same list, for the screens that follow it under this name. */
    val tagsState: MutableLiveData<List<Tag>> get() = state

    val searchQuery = MutableLiveData<String?>()

    val allTags: List<String> get() = state.value.orEmpty().map { it.name }

    fun loadTags() {
        viewModelScope.launch { (service.getTags() as? RepoResult.Success)?.let { state.value = it.data.tags } }
    }

    fun fetchData() = loadTags()
}

/** The customer's tags with their sums ([tags], once [fetchTags] has loaded them), for the all-tags overview. */
class AllTagsOverviewViewModel(
    private val service: TagsService = createService(TagsService::class.java),
) : ViewModel(), ManagedViewModel {

    override val viewState = MutableLiveData<ManagedViewState>()

    var tags: List<Tag>? = null

    fun fetchTags() {
        viewState.value = ManagedViewState.Loading
        viewModelScope.launch {
            val result = service.getTags()
            if (result is RepoResult.Success) tags = result.data.tags
            viewState.value = ResponseViewStateMapper.toViewState(result)
        }
    }
}

/** Makes the all-tags overview's view model. */
class AllTagsOverviewViewModelFactory(@Suppress("UNUSED_PARAMETER") fragment: AllTagsOverviewFragment) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = AllTagsOverviewViewModel() as T
}

/** A tag chosen for deletion. */
data class TagSelectionState(val tag: Tag)

/** Of the tags [tagIds] chosen for deletion, [count] were deleted by the bank. */
data class ApprovalResult(val count: Int, val tagIds: List<String>)

/**
 * The deletion of several tags at once: the customer's [tags], those chosen ([selectedTagIds]); [deleteSelectedTags]
 * has the bank delete each, then [approvalResult] tells how many it deleted and [tagsDeleted] whether all were.
 */
class DeleteTagsViewModel(
    private val service: TagsService = createService(TagsService::class.java),
) : ViewModel(), ManagedViewModel {

    override val viewState = MutableLiveData<ManagedViewState>()

    val tags = MutableLiveData<List<Tag>>()
    val selectedTagIds = MutableLiveData<Set<TagSelectionState>>(emptySet())
    val approvalResult = MutableLiveData<ApprovalResult>()
    val tagsDeleted = MutableLiveData<Boolean>()

    init {
        fetchTags()
    }

    private fun fetchTags() {
        viewState.value = ManagedViewState.Loading
        viewModelScope.launch {
            val result = service.getTags()
            if (result is RepoResult.Success) tags.value = result.data.tags
            viewState.value = ResponseViewStateMapper.toViewState(result)
        }
    }

    fun onTagSelected(tag: Tag) {
        val selected = selectedTagIds.value.orEmpty()
        val state = TagSelectionState(tag)
        selectedTagIds.value = if (state in selected) selected - state else selected + state
    }

    fun deleteSelectedTags() {
        val chosen = selectedTagIds.value.orEmpty().map { it.tag }
        viewState.value = ManagedViewState.Loading
        viewModelScope.launch {
            val deleted = chosen.count { service.deleteTag(it.name) is RepoResult.Success }
            selectedTagIds.value = emptySet()
            approvalResult.value = ApprovalResult(deleted, chosen.map { it.id })
            tagsDeleted.value = deleted == chosen.size
            fetchTags()
        }
    }
}
