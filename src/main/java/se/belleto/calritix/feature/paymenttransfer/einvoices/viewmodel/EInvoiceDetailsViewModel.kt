package se.belleto.calritix.feature.paymenttransfer.einvoices.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.math.BigDecimal
import kotlinx.coroutines.launch
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url
import se.belleto.calritix.core.datamodels.HttpMethod
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.core.datamodels.error.ErrorMessages
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.feature.paymenttransfer.einvoices.model.GetEInvoiceResponse
import se.belleto.calritix.feature.paymenttransfer.form.service.PaymentTransferService
import se.belleto.calritix.lib.payment.cache.PaymentTransferBaseInfoCache
import se.belleto.calritix.lib.payment.model.BaseInfoAccount
import se.belleto.calritix.lib.payment.model.PaymentTransferBaseInfoResponse

/** The bank call the details screen made last, made again on a retry. */
enum class EInvoiceAPIOperation { NONE, GET_E_INVOICE_DETAILS, GET_E_INVOICE_DOC_DETAILS, REGISTER_E_INVOICE_PAYMENT, DELETE_E_INVOICE }

/** An e-invoice as its details link tells it; [documentId] names the invoice itself, [registrationId] its payment. */
data class EInvoiceDetails(
    val id: String,
    val issuer: String?,
    val payeeNumber: String?,
    val ocr: String?,
    val amount: BigDecimal?,
    val dueDate: String?,
    val documentId: String?,
    val registrationId: String?,
)

data class EInvoiceDetailsResponse(val eInvoice: EInvoiceDetails)

/** The payment of one e-invoice: from [fromAccountId], [amount] on [dueDate] (null: as soon as possible). */
data class EInvoiceRegisterRequest(val fromAccountId: String?, val amount: String?, val dueDate: String?, val note: String?)

/** An e-invoice's details, its invoice, its payment and its removal, each on the link the bank gave. */
interface EInvoiceDetailsService {
    @GET
    suspend fun getDetails(@Url link: String): RepoResult<EInvoiceDetailsResponse>

    @GET("payments/einvoices/documents/{documentId}")
    suspend fun getDocument(@retrofit2.http.Path("documentId") documentId: String, @Query("type") type: String?): RepoResult<GetEInvoiceResponse>

    @POST("payments/einvoices/registrations/{registrationId}")
    suspend fun register(@retrofit2.http.Path("registrationId") registrationId: String, @Body request: EInvoiceRegisterRequest): RepoResult<Any>

    @DELETE
    suspend fun delete(@Url link: String): RepoResult<Unit>
}

/**
 * One e-invoice (args "detailsLink", "deleteLink"): its amount, due date and note come as events the screen
 * fills its fields with; it is paid from [fromAccount] (the default payment account at first) with the values
 * the screen saved, or removed. [done] tells the list that the e-invoice has left it (paid or removed).
 */
class EInvoiceDetailsViewModel(
    savedStateHandle: SavedStateHandle,
) : ViewModel() {

    private val service: EInvoiceDetailsService = createService(EInvoiceDetailsService::class.java)
    private val baseInfoService: PaymentTransferService = createService(PaymentTransferService::class.java)

    val link: Link = savedStateHandle.get<Link>("detailsLink")!!
    private val deleteLink: Link? = savedStateHandle.get<Link>("deleteLink")

    var operation = EInvoiceAPIOperation.NONE
        private set

    val loadingEvents = MutableLiveData<Boolean>()
    val dueDateEvents = MutableLiveData<String?>()
    val amountEvents = MutableLiveData<String?>()
    val noteEvents = MutableLiveData<String?>()
    val accountEvents = MutableLiveData<BaseInfoAccount?>()
    @JvmField val baseInfoState = MutableLiveData<PaymentTransferBaseInfoResponse?>()
    val details = MutableLiveData<EInvoiceDetails?>()
    val documentResponse = MutableLiveData<GetEInvoiceResponse?>()
    /** The invoice asked for, until it is shown. */
    val documentToOpen = MutableLiveData<GetEInvoiceResponse?>()
    /** The bank's refusal of the last call. */
    val errors = MutableLiveData<ErrorMessages?>()
    /** The id of the e-invoice once it is paid ("paid") or removed ("deleted"). */
    val done = MutableLiveData<Pair<String, Boolean>?>()

    var fromAccount: BaseInfoAccount? = null
        set(value) {
            field = value
            accountEvents.value = value
        }
    var selectedDueDateChip: SelectedDueDateChip? = SelectedDueDateChip.ON_DUE_DATE
    /** The chosen date (yyyy-MM-dd) of [SelectedDueDateChip.SELECTED_DATE]. */
    var dueDate: String? = null
    var registrationId: String? = null
        private set
    /** The document type last asked for. */
    var pendingDocumentType: String? = null
        private set

    @JvmField var savedAmount: String? = null
    @JvmField var savedDueDate: String? = null
    @JvmField var savedNoteToSelf: String? = null
    private var noteToSelfChecked = true

    init {
        loadDetails(link)
    }

    fun loadDetails(link: Link) = call(EInvoiceAPIOperation.GET_E_INVOICE_DETAILS) {
        if (fromAccount == null) {
            val baseInfo = PaymentTransferBaseInfoCache.baseInfo
                ?: (baseInfoService.getBaseInfo() as? RepoResult.Success)?.data
            baseInfoState.value = baseInfo
            fromAccount = baseInfo?.accounts?.let { accounts -> accounts.firstOrNull { it.isDefault } ?: accounts.firstOrNull() }
        }
        service.getDetails(link.url).onSuccess { response ->
            val invoice = response.eInvoice
            registrationId = invoice.registrationId
            details.value = invoice
            amountEvents.value = invoice.amount?.setScale(2)?.toPlainString()
            noteEvents.value = invoice.issuer
            dueDateEvents.value = invoice.dueDate
        }
    }

    /** Asks for the invoice itself, to be shown in the app or in another one. */
    fun loadDocument(documentId: String, type: String?) = call(EInvoiceAPIOperation.GET_E_INVOICE_DOC_DETAILS) {
        pendingDocumentType = type
        service.getDocument(documentId, type).onSuccess {
            documentResponse.value = it
            documentToOpen.value = it
        }
    }

    fun setNoteToSelfChecked(checked: Boolean) {
        noteToSelfChecked = checked
    }

    /** Pays the e-invoice with the values saved from the screen. */
    fun registerPayment(registrationId: String?) = call(EInvoiceAPIOperation.REGISTER_E_INVOICE_PAYMENT) {
        val id = registrationId ?: return@call
        val request = EInvoiceRegisterRequest(
            fromAccount?.getId(), savedAmount, savedDueDate, savedNoteToSelf.takeIf { noteToSelfChecked },
        )
        service.register(id, request).onSuccess { done.value = details.value?.id.orEmpty() to false }
    }

    fun deleteEInvoice() = call(EInvoiceAPIOperation.DELETE_E_INVOICE) {
        val link = deleteLink ?: return@call
        service.delete(link.url).onSuccess { done.value = details.value?.id.orEmpty() to true }
    }

    private fun <T> RepoResult<T>.onSuccess(block: (T) -> Unit) {
        when (this) {
            is RepoResult.Success -> block(data)
            is RepoResult.Error -> errors.value = errorMessages
        }
    }

    private fun call(operation: EInvoiceAPIOperation, block: suspend () -> Unit) {
        this.operation = operation
        loadingEvents.value = true
        viewModelScope.launch {
            block()
            loadingEvents.value = false
        }
    }
}
