package se.belleto.calritix.feature.transactions.search

import android.app.Application
import android.content.Intent
import androidx.core.os.bundleOf
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import retrofit2.http.GET
import retrofit2.http.Query
import se.belleto.calritix.core.navigation.Navigator
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.core.ui.ManagedViewModel
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.feature.transactions.category.getDisplayName
import se.belleto.calritix.general.service.meniga.model.MenigaTransaction
import se.belleto.calritix.lib.transactioncategory.MenigaCategoryTree

/** One page of the customer's transactions that match a search, of [totalCount] in all. */
data class SearchTransactionsResponse(val transactions: List<MenigaTransaction> = emptyList(), val totalCount: Int = 0)

/** The bank's search of the customer's transactions, newest first: [skip] of them passed, [take] at most. */
interface SearchTransactionsService {
    @GET("transactions")
    suspend fun search(
        @Query("text") text: String?,
        @Query("minAmount") minAmount: Double?,
        @Query("maxAmount") maxAmount: Double?,
        @Query("categoryId") categoryId: Int?,
        @Query("skip") skip: Int,
        @Query("take") take: Int,
    ): RepoResult<SearchTransactionsResponse>
}

/**
 * The search of all the customer's transactions: the [filter] searched, the [transactions] found so far (a page at a
 * time, [fetchMore] the next) of [maxTransactionCount]; a tapped transaction's details come as an intent in [events].
 */
class SearchTransactionsViewModel @JvmOverloads constructor(
    application: Application,
    private val service: SearchTransactionsService = createService(SearchTransactionsService::class.java),
) : AndroidViewModel(application), ManagedViewModel {

    override val viewState = MutableLiveData<ManagedViewState>()

    val filter = MutableLiveData(SearchFilter())

    /** The transactions found, null before the first answer. */
    val transactions = MutableLiveData<List<MenigaTransaction>?>()

    var maxTransactionCount: Int = 0
        private set

    /** Each intent is handed to one observer once, so a screen shown again does not open it twice. */
    val events: LiveData<Intent> = object : MutableLiveData<Intent>() {
        override fun observe(owner: androidx.lifecycle.LifecycleOwner, observer: Observer<in Intent>) {
            super.observe(owner) { intent -> if (intent != null) observer.onChanged(intent).also { value = null } }
        }
    }

    private var search = 0

    init {
        refresh()
    }

    fun currentFilter(): SearchFilter = filter.value ?: SearchFilter()

    fun search(term: String) {
        if (term == currentFilter().searchTerm) return
        filter.value = currentFilter().copy(searchTerm = term)
        refresh()
    }

    /** The filter the filter screen hands back; the search term typed stays. */
    fun updateFilter(newFilter: SearchFilter?) {
        filter.value = (newFilter ?: SearchFilter()).copy(searchTerm = currentFilter().searchTerm)
        refresh()
    }

    /** The category picked as the filter ([categoryId] 0 for none), named as the category tree names it. */
    fun updateCategory(categoryId: Int) {
        val category = MenigaCategoryTree.get(categoryId.takeIf { it > 0 })
        filter.value = currentFilter().copy(categoryId = category?.id, categorySubcategory = category?.getDisplayName())
        refresh()
    }

    fun refresh() = load(emptyList())

    fun fetchMore() {
        val found = transactions.value ?: return
        if (viewState.value != ManagedViewState.Loading && found.size < maxTransactionCount) load(found)
    }

    fun openTransaction(transaction: MenigaTransaction) {
        val intent = Navigator.createIntent(getApplication(), "se.belleto.calritix.feature.transactions.transactiondetails.TransactionDetailsActivity")
        (events as MutableLiveData<Intent>).value = intent.putExtras(bundleOf("extraTransaction" to transaction))
    }

    /** Loads the page after [found]; an answer to a search since replaced is dropped. */
    private fun load(found: List<MenigaTransaction>) {
        val current = ++search
        val filter = currentFilter()
        viewState.value = ManagedViewState.Loading
        viewModelScope.launch {
            val result = service.search(
                filter.searchTerm.trim().ifEmpty { null }, filter.minAmount, filter.maxAmount, filter.categoryId, found.size, PAGE_SIZE,
            )
            if (current != search) return@launch
            viewState.value = when (result) {
                is RepoResult.Success -> {
                    maxTransactionCount = result.data.totalCount
                    transactions.value = found + result.data.transactions
                    ManagedViewState.Success
                }
                is RepoResult.Error -> ManagedViewState.Error(showDialog = true)
            }
        }
    }

    private companion object {
        const val PAGE_SIZE = 20
    }
}
