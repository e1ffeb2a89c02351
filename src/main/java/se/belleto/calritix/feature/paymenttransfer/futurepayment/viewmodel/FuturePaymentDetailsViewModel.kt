package se.belleto.calritix.feature.paymenttransfer.futurepayment.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import se.belleto.calritix.core.datamodels.error.ErrorMessages
import se.belleto.calritix.core.network.BelletoNetworkConfig
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.core.network.repository.isNetworkError
import se.belleto.calritix.core.ui.ManagedViewModel
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.feature.paymenttransfer.common.model.GetPaymentTransferResponse
import se.belleto.calritix.feature.paymenttransfer.einvoices.viewmodel.EInvoiceDetailsService
import se.belleto.calritix.feature.paymenttransfer.futurepayment.model.EInvoiceData
import se.belleto.calritix.feature.paymenttransfer.futurepayment.model.PaymentFromAccount
import se.belleto.calritix.feature.paymenttransfer.futurepayment.model.PaymentTransferDetails
import se.belleto.calritix.feature.paymenttransfer.futurepayment.model.ThirdPartyInitiatedTransaction
import se.belleto.calritix.feature.paymenttransfer.transaction.details.viewmodel.TransactionDetailsService
import se.belleto.calritix.feature.paymenttransfer.util.EInvoiceOpenType
import se.belleto.calritix.lib.esigninglib.GetEDocumentViewResponse

/**
 * The details of the registered payment [idToSearch] of the upcoming payments listed last ([role]: the customer's role
 * on it, as the list names it). Checks at the bank that it can still be changed, takes it away, and fetches the
 * invoice of the e-invoice it pays. The bank's refusals come as [alertEvent], a payment taken away as [resultEvent],
 * an invoice to show as [navigationEvent].
 */
class FuturePaymentDetailsViewModel(
    idToSearch: String,
    val role: String?,
    private val service: TransactionDetailsService = createService(TransactionDetailsService::class.java),
    private val eInvoiceService: EInvoiceDetailsService = createService(EInvoiceDetailsService::class.java),
) : ViewModel(), ManagedViewModel {

    private val listed = requireNotNull(FuturePaymentListViewModel.listed[idToSearch]) { "Payment $idToSearch not listed" }

    val paymentTransferDetails: PaymentTransferDetails = PaymentTransferDetails.from(listed)

    val transaction: PaymentTransferDetails get() = paymentTransferDetails

    val fromAccount: PaymentFromAccount? = listed.fromAccount

    /** The payment's own link, where it is read and changed. */
    val detailsLink: String? = paymentTransferDetails.links?.edit?.href

    val transferInitiatedTransaction: ThirdPartyInitiatedTransaction? get() = transaction.transfer?.thirdPartyInitiatedTransaction

    val paymentInitiatedTransaction: ThirdPartyInitiatedTransaction? get() = transaction.payment?.thirdPartyInitiatedTransaction

    private val _viewState = MutableLiveData<ManagedViewState>(ManagedViewState.Success)
    override val viewState: LiveData<ManagedViewState> = _viewState

    val alertEvent = MutableLiveData<ErrorMessages?>()
    val resultEvent = MutableLiveData<Boolean?>()
    val navigationEvent = MutableLiveData<EInvoiceData?>()

    /** The bank call made last, made again by [refresh] after it found no answer. */
    private var lastCall: (() -> Unit)? = null

    /** Whether the bank lets the customer change it. */
    fun canEdit(): Boolean = transaction.links?.edit != null

    fun isRecurring(): Boolean = listed.periodicity.let { it != null && it != "NONE" }

    /**
     * Reads the payment again at the bank, then hands [onValid] the saved recipient it goes to (null when the customer
     * no longer has it) with the bank's answer.
     */
    fun validateTransaction(onValid: (String?, GetPaymentTransferResponse) -> Unit) {
        val link = detailsLink ?: return
        call({ validateTransaction(onValid) }, { service.getTransactionDetails(link) }) {
            onValid(it.registeredPaymentTransfer?.recipientId, it)
        }
    }

    /** Takes the payment away at the bank. */
    fun deleteTransaction() {
        val link = transaction.links?.delete?.href ?: return
        call({ deleteTransaction() }, { service.deleteTransaction(link) }) { resultEvent.value = true }
    }

    /** Fetches where the invoice of the paid e-invoice is shown, to be opened as [openType] says. */
    fun openEInvoice(openType: EInvoiceOpenType) {
        val id = transaction.eInvoiceId ?: return
        call({ openEInvoice(openType) }, { eInvoiceService.getDocument(id, "HTML") }) {
            val where = GetEDocumentViewResponse(BelletoNetworkConfig.resolve(it.strippedUrl.orEmpty()), it.ticket, "ticket", it.method)
            navigationEvent.value = EInvoiceData(where, openType)
        }
    }

    fun refresh() {
        lastCall?.invoke()
    }

    private fun <T> call(again: () -> Unit, request: suspend () -> RepoResult<T>, onSuccess: (T) -> Unit) {
        lastCall = again
        _viewState.value = ManagedViewState.Loading
        viewModelScope.launch {
            when (val result = request()) {
                is RepoResult.Success -> {
                    _viewState.value = ManagedViewState.Success
                    onSuccess(result.data)
                }
                is RepoResult.Error -> if (result.isNetworkError()) {
                    _viewState.value = ManagedViewState.Error(showDialog = true)
                } else {
                    _viewState.value = ManagedViewState.Success
                    alertEvent.value = result.errorMessages
                }
            }
        }
    }
}
