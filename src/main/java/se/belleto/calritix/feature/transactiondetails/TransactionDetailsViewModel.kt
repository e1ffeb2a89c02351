package se.belleto.calritix.feature.transactiondetails

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import se.belleto.calritix.core.datamodels.transactions.Transaction
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.core.ui.ManagedViewModel
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.core.ui.ResponseViewStateMapper
import se.belleto.calritix.engagementmanager.service.model.tde.SpendingAccount
import se.belleto.calritix.feature.transactions.category.viewmodel.RecategorizeRequest
import se.belleto.calritix.feature.transactions.category.viewmodel.RecategorizeService
import se.belleto.calritix.feature.transactions.transactiondetails.viewmodel.TransactionDetailsService

/** [selectedAccount]: the account the transaction was booked on, once the bank has named it. */
data class TransactionDetailsState(
    val selectedAccount: SpendingAccount? = null,
    val isBalanceVisible: Boolean = true,
)

/**
 * The newer transaction details: the account of the transaction ([getAccounts], at the bank's finance manager) and
 * the confirmation of the category the bank chose ([confirmCategory]).
 */
class TransactionDetailsViewModel : ViewModel(), ManagedViewModel {

    private val service: TransactionDetailsService = createService(TransactionDetailsService::class.java)
    private val recategorizeService: RecategorizeService = createService(RecategorizeService::class.java)

    override val viewState = MutableLiveData<ManagedViewState>()

    val state: LiveData<TransactionDetailsState> = MutableLiveData(TransactionDetailsState())

    /** The transaction as it is after the customer confirmed its category. */
    val confirmedTransaction = MutableLiveData<Transaction?>()

    /** The account [agreementId] among the customer's accounts at the bank. */
    suspend fun getAccounts(agreementId: String) {
        val result = service.getSpendingAccounts()
        if (result is RepoResult.Success) {
            (state as MutableLiveData).value = state.value?.copy(
                selectedAccount = result.data.accounts.firstOrNull { it.id == agreementId },
            )
        }
        viewState.value = ResponseViewStateMapper.toViewState(result)
    }

    /** Keeps [transaction] at the bank in the category the bank chose, which then no longer asks to be confirmed. */
    fun confirmCategory(transaction: Transaction) {
        val categoryId = transaction.categorizationDetails?.category?.categoryId ?: return
        viewState.value = ManagedViewState.Loading
        viewModelScope.launch {
            val result = recategorizeService.recategorize(transaction.id.orEmpty(), RecategorizeRequest(categoryId))
            if (result is RepoResult.Success) {
                confirmedTransaction.value = transaction.copy(
                    categorizationDetails = transaction.categorizationDetails.copy(needsConfirmation = false, isUncertain = false),
                )
            }
            viewState.value = ResponseViewStateMapper.toViewState(result)
        }
    }
}
