package se.belleto.calritix.feature.paymenttransfer.confirm.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import retrofit2.http.GET
import retrofit2.http.Path
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.feature.paymenttransfer.einvoiceissuers.model.OfferedEInvoiceSubscription

/**
 * A payment or transfer as the bank has it once made or registered: [status] EXECUTED (the money has
 * moved) or PLANNED (it waits for [paymentDate]).
 */
data class ConfirmedTransaction(
    val id: String,
    val type: String,
    val status: String,
    val toName: String?,
    val toAccountNumber: String?,
    val amount: String?,
    val currency: String?,
    val paymentDate: String?,
    val fromAccountName: String?,
    val reference: String?,
    val referenceType: String? = null,
)

/** The confirmation of a transaction, with the issuers among its payees that offer e-invoices. */
data class ConfirmedTransactionResponse(
    val confirmation: ConfirmedTransaction,
    val offeredEInvoiceSubscriptions: List<OfferedEInvoiceSubscription>?,
)

interface ConfirmedTransactionService {
    @GET("payments/{paymentId}/confirmation")
    suspend fun getConfirmation(@Path("paymentId") paymentId: String): RepoResult<ConfirmedTransactionResponse>
}

/**
 * The confirmation of the payment or transfer "paymentId" of the form: the bank's [overviewState], the
 * e-invoices the payee offers ([eInvoiceTipState], kept in [offeredEInvoiceSubscriptions] for the list of
 * them) and the flow's outcome [completeTransactionStatus]: "Completed" once the user is done, "Failed" when
 * the bank has no such transaction. The outcome is kept under "savedCompletedStatus" for a restored screen.
 */
class ConfirmedTransactionOverviewViewModel(
    val savedStateHandle: SavedStateHandle,
    private val paymentId: String,
) : ViewModel() {

    private val service: ConfirmedTransactionService = createService(ConfirmedTransactionService::class.java)

    private val _overviewState = MutableLiveData<ConfirmedTransaction>()
    val overviewState: LiveData<ConfirmedTransaction> = _overviewState

    private val _eInvoiceTipState = MutableLiveData<List<OfferedEInvoiceSubscription>>()
    val eInvoiceTipState: LiveData<List<OfferedEInvoiceSubscription>> = _eInvoiceTipState

    private val _completeTransactionStatus = MutableLiveData<String>()
    val completeTransactionStatus: LiveData<String> = _completeTransactionStatus

    var offeredEInvoiceSubscriptions: List<OfferedEInvoiceSubscription>? = null
        private set

    init {
        viewModelScope.launch {
            when (val result = service.getConfirmation(paymentId)) {
                is RepoResult.Success -> {
                    offeredEInvoiceSubscriptions = result.data.offeredEInvoiceSubscriptions
                    _overviewState.value = result.data.confirmation
                    _eInvoiceTipState.value = result.data.offeredEInvoiceSubscriptions.orEmpty()
                }
                is RepoResult.Error -> setStatus("Failed")
            }
        }
    }

    /** The user is done with the confirmation. */
    fun complete() = setStatus("Completed")

    private fun setStatus(status: String) {
        savedStateHandle["savedCompletedStatus"] = status
        _completeTransactionStatus.value = status
    }
}
