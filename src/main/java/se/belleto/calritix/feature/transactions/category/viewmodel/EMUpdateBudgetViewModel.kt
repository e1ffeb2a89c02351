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

data class UpdateBudgetRequest(val targetAmount: Double)

/** The bank's call that sets the monthly budget of a category. */
interface UpdateBudgetService {
    @PUT("startpage/budgets/{categoryId}")
    suspend fun updateBudget(@Path("categoryId") categoryId: Int, @Body request: UpdateBudgetRequest): RepoResult<Unit>
}

/** Sets the budget of a category at the bank: [liveData] follows the request, [success] tells when it is set. */
class EMUpdateBudgetViewModel(
    private val service: UpdateBudgetService = createService(UpdateBudgetService::class.java),
) : ViewModel() {

    val liveData = MutableLiveData<ManagedViewState>()

    val success = MutableLiveData<Int>()

    fun updateBudget(categoryId: Int, amount: Double) {
        liveData.value = ManagedViewState.Loading
        viewModelScope.launch {
            val result = service.updateBudget(categoryId, UpdateBudgetRequest(amount))
            liveData.value = ResponseViewStateMapper.toViewState(result)
            if (result is RepoResult.Success) success.value = categoryId
        }
    }
}
