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
import se.belleto.calritix.general.service.meniga.model.MenigaTransaction

data class RecategorizeRequest(val categoryId: Int)

data class RecategorizeResponse(val transaction: MenigaTransaction)

/** The bank's call that puts a transaction in another category. */
interface RecategorizeService {
    @PUT("transactions/{transactionId}/category")
    suspend fun recategorize(@Path("transactionId") transactionId: String, @Body request: RecategorizeRequest): RepoResult<RecategorizeResponse>
}

/**
 * Puts a transaction in another category at the bank: [recategorizedTransactionLiveData] is the transaction as the
 * bank keeps it afterwards; [viewStateLiveData] tells once the bank has answered.
 */
class EMRecategorizeTransactionViewModel(
    private val service: RecategorizeService = createService(RecategorizeService::class.java),
) : ViewModel() {

    val recategorizedTransactionLiveData = MutableLiveData<MenigaTransaction?>()

    val viewStateLiveData = MutableLiveData<ManagedViewState>()

    fun recategorizeTransaction(categoryId: Int, transactionId: String) {
        viewModelScope.launch {
            val result = service.recategorize(transactionId, RecategorizeRequest(categoryId))
            if (result is RepoResult.Success) recategorizedTransactionLiveData.value = result.data.transaction
            viewStateLiveData.value = ResponseViewStateMapper.toViewState(result)
        }
    }
}
