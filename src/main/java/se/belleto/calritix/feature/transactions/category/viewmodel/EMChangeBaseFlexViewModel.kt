package se.belleto.calritix.feature.transactions.category.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import retrofit2.http.Body
import retrofit2.http.PUT
import retrofit2.http.Path
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.core.ui.ResponseViewStateMapper
import se.belleto.calritix.lib.transactioncategory.MenigaCategoryTree
import se.belleto.calritix.lib.transactioncategory.model.MenigaCategory
import se.belleto.calritix.oldstartpage.easybudget.service.api.BudgetRepository

data class ChangeBaseFlexRequest(val isFixedExpenses: Boolean)

/** The bank's call that counts a category among the fixed (base) or the flexible costs. */
interface ChangeBaseFlexService {
    @PUT("categories/{categoryId}/expense-type")
    suspend fun changeBaseFlex(@Path("categoryId") categoryId: Int, @Body request: ChangeBaseFlexRequest): RepoResult<Unit>
}

/**
 * Marks a category as a fixed or a flexible cost at the bank: [viewStateLiveData] follows the request, [success]
 * gives the category once the bank keeps it (the category tree is fetched again, so that it shows the new type);
 * [pendingRetry] repeats a request the bank did not answer.
 */
class EMChangeBaseFlexViewModel(
    private val service: ChangeBaseFlexService = createService(ChangeBaseFlexService::class.java),
    private val repository: BudgetRepository = BudgetRepository(),
) : ViewModel() {

    fun interface PendingRetry {
        fun retry()
    }

    val viewStateLiveData = MutableLiveData<ManagedViewState>()

    val success = MutableLiveData<MenigaCategory>()

    var pendingRetry: PendingRetry? = null

    fun isViewStateLoading(): Boolean = viewStateLiveData.value == ManagedViewState.Loading

    fun changeBaseFlex(category: MenigaCategory, isBase: Boolean) {
        viewStateLiveData.value = ManagedViewState.Loading
        viewModelScope.launch {
            val result = service.changeBaseFlex(category.id, ChangeBaseFlexRequest(isBase))
            if (result is RepoResult.Success) {
                (repository.fetchCategories() as? RepoResult.Success)?.let { MenigaCategoryTree.categories = it.data.categories }
                success.value = category
            } else {
                pendingRetry = PendingRetry { changeBaseFlex(category, isBase) }
            }
            viewStateLiveData.value = ResponseViewStateMapper.toViewState(result)
        }
    }
}
