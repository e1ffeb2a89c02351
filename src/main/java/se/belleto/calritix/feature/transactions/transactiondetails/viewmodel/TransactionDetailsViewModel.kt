package se.belleto.calritix.feature.transactions.transactiondetails.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import retrofit2.http.GET
import retrofit2.http.Path
import se.belleto.calritix.core.datamodels.accounts.AggregatedInstitute
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.engagementmanager.service.model.tde.SpendingAccount
import se.belleto.calritix.general.model.AbstractAccount
import se.belleto.calritix.general.service.meniga.model.MenigaTransaction
import se.belleto.calritix.lib.rixinst.model.RixInstTransactionDetailsResponse
import se.belleto.calritix.lib.transactioncategory.MenigaCategoryTree
import se.belleto.calritix.oldstartpage.easybudget.service.api.BudgetRepository
import se.belleto.calritix.paymenttransfer.model.BaseTransaction

data class SpendingAccountsResponse(val accounts: List<SpendingAccount> = emptyList())

/** The bank's calls behind a transaction's details. */
interface TransactionDetailsService {
    @GET("transactions/{transactionId}")
    suspend fun getTransaction(@Path("transactionId") transactionId: String): RepoResult<MenigaTransaction>

    @GET("transactions/{transactionId}/rix-inst")
    suspend fun getRixInstDetails(@Path("transactionId") transactionId: String): RepoResult<RixInstTransactionDetailsResponse>

    @GET("finance-manager/accounts")
    suspend fun getSpendingAccounts(): RepoResult<SpendingAccountsResponse>
}

/**
 * One transaction's details, from the screen's arguments ("extraTransaction", "extraAccount", "extraInstitute"):
 * [selectedTransaction] is the transaction shown, as the bank's expense control keeps it once loaded; [account]
 * the account it was booked on; [rixInstResponse] the instant payment's details where it was one. The transactions
 * changed here (category, tags) are kept in [updatedTransactions] for the screen that opened the details.
 */
class TransactionDetailsViewModel(
    savedStateHandle: SavedStateHandle,
) : ViewModel() {

    private val service: TransactionDetailsService = createService(TransactionDetailsService::class.java)

    val selectedTransaction = MutableLiveData<BaseTransaction?>(savedStateHandle.get<BaseTransaction>("extraTransaction"))

    val account = MutableLiveData<AbstractAccount?>(savedStateHandle.get<AbstractAccount>("extraAccount"))

    val aggregatedInstitute: AggregatedInstitute? = savedStateHandle["extraInstitute"]

    val rixInstResponse = MutableLiveData<RixInstTransactionDetailsResponse?>()

    /** The categorised transaction shown, once it is known to be one. */
    lateinit var currentTransaction: MenigaTransaction

    /** The transactions the screen knows, as last changed. */
    val transactions = mutableListOf<MenigaTransaction>()

    val updatedTransactions = mutableListOf<MenigaTransaction>()

    var editExistingTag: String? = savedStateHandle["extraTag"]
    var editedTag: String? = null
    var isTagDeleted = false
    var tagsUpdated = false

    private var detailsJob: Job? = null

    fun transactionAmount(): Double = selectedTransaction.value?.amount ?: 0.0

    /**
     * Fetches the transaction as the expense control keeps it, and the instant payment's details where it was one;
     * the category tree first, where no screen has loaded it yet, so that the category shows by name.
     */
    fun loadTransactionDetails() {
        val id = selectedTransaction.value?.id ?: return
        detailsJob = viewModelScope.launch {
            if (!MenigaCategoryTree.isUserCategoryValid()) {
                (BudgetRepository().fetchCategories() as? RepoResult.Success)?.let { MenigaCategoryTree.categories = it.data.categories }
            }
            (service.getTransaction(id) as? RepoResult.Success)?.data?.let { transaction ->
                transactions.removeAll { it.id == transaction.id }
                transactions += transaction
                selectedTransaction.value = transaction
            }
            if (!selectedTransaction.value?.rixInstReference.isNullOrEmpty()) {
                rixInstResponse.value = (service.getRixInstDetails(id) as? RepoResult.Success)?.data
            }
        }
    }

    /** Fetches the account the transaction was booked on, once the transaction names it. */
    fun loadAccount() {
        viewModelScope.launch {
            detailsJob?.join()
            val accountId = (selectedTransaction.value as? MenigaTransaction)?.accountId ?: return@launch
            (service.getSpendingAccounts() as? RepoResult.Success)?.data?.accounts
                ?.firstOrNull { it.id == accountId }?.let { account.value = it }
        }
    }

    /** Takes [changed] in place of the transactions of the same ids, and keeps them for the opening screen. */
    fun updateTransactions(changed: List<MenigaTransaction>) {
        changed.forEach { transaction ->
            transactions.replaceAll { if (it.id == transaction.id) transaction else it }
            updatedTransactions.removeAll { it.id == transaction.id }
            updatedTransactions += transaction
        }
    }
}
