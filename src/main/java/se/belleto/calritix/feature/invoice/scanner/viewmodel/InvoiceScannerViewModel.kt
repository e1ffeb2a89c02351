package se.belleto.calritix.feature.invoice.scanner.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.xwray.groupie.Section
import kotlinx.coroutines.launch
import se.belleto.calritix.common.TdeLinkProvider
import se.belleto.calritix.core.datamodels.auth.AuthenticationMethodCode
import se.belleto.calritix.core.datamodels.auth.CorporateSecurityToken
import se.belleto.calritix.core.datamodels.auth.MobileBankId
import se.belleto.calritix.core.datamodels.auth.SecurityLevel
import se.belleto.calritix.core.datamodels.auth.SecurityToken
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.feature.insurancehealthdeclarations.viewmodel.ViewStateMapper
import se.belleto.calritix.feature.paymenttransfer.form.service.PaymentTransferService
import se.belleto.calritix.feature.paymenttransfer.form.service.SavedRecipient
import se.belleto.calritix.lib.payment.invoice.scanner.Invoice

/** Which dialog of the scanner is open, so that its answer is taken for the right question. */
enum class DialogType { NONE, NEW_RECIPIENT }

/**
 * The invoice scanner screen; [savedStateHandle] keeps what was read. [invoice] collects what the camera read;
 * once it names a giro number to pay to, the payment form's invoice is kept under "SavedStateInvoiceData" and
 * [resultLiveData] holds it. The customer's saved recipients come from the bank, to tell a new recipient.
 */
class InvoiceScannerViewModel(
    private val savedStateHandle: SavedStateHandle,
    private val service: PaymentTransferService = createService(PaymentTransferService::class.java),
) : ViewModel() {

    val savedStateHelper: SavedStateHandle get() = savedStateHandle

    /** A list section to show; the screen takes it and sets this back to null. */
    val sectionsLiveData = MutableLiveData<Section?>()

    /** The payment form's invoice, once the scan names a recipient to pay. */
    val resultLiveData = MutableLiveData<Invoice?>(savedStateHandle.get<Invoice>(KEY_RESULT))

    val dialogTypeLiveData = MutableLiveData(DialogType.NONE)

    private var savedRecipients: List<SavedRecipient> = emptyList()

    var invoice: Invoice = savedStateHandle.get<Invoice>(KEY_SCANNED) ?: Invoice()
        set(value) {
            val known = savedRecipients.firstOrNull { it.number == value.recipientId }
            field = if (known != null) value.copy(recipient = known.name) else value
            savedStateHandle[KEY_SCANNED] = field
            val result = field.recipientId?.let { number ->
                Invoice(
                    accountNumber = number,
                    accountType = GIRO_CODES[field.bankName],
                    amount = field.amount,
                    ocr = field.ocrText ?: field.barcodeText,
                    scannedMethod = if (field.ocrText != null) "OCR" else "QR",
                )
            }
            savedStateHandle[KEY_RESULT] = result
            resultLiveData.value = result
        }

    init {
        viewModelScope.launch {
            (service.getRecipients() as? RepoResult.Success)?.let { savedRecipients = it.data.recipients }
        }
    }

    /** Whether the scanned giro number is none of the customer's saved recipients; first closes the dialog state. */
    fun isNewRecipient(): Boolean {
        dialogTypeLiveData.value = DialogType.NONE
        val number = invoice.recipientId ?: return false
        return savedRecipients.none { it.number == number }
    }

    /** What the customer signed in with. */
    fun getAuthMethod(): SecurityLevel? = when (sessionStore.currentSession().authenticationMethod?.code) {
        AuthenticationMethodCode.BANKID_MOBILE -> MobileBankId
        AuthenticationMethodCode.SECURITY_TOKEN -> SecurityToken
        AuthenticationMethodCode.SECURITY_TOKEN_CORP -> CorporateSecurityToken
        else -> null
    }

    /** Whether a corporate customer may add recipients through the bank's recipient service. */
    fun useRecipientServiceContactSearch(): Boolean = TdeLinkProvider.isEnabled("PaymentRecipientServiceContactSearch")

    fun updateDialogTypeLiveData(type: DialogType) {
        dialogTypeLiveData.value = type
    }

    /**
     * Takes a read giro number ([saveToViewModel] puts it in [invoice]) when its giro code is one the bank pays
     * to (41 bankgiro, 43 plusgiro); else the read is undone and [onNoMatchingBankCode] tells the customer.
     */
    fun findValidParsedResult(onNoMatchingBankCode: () -> Unit, saveToViewModel: () -> Unit) {
        val before = invoice
        saveToViewModel()
        if (GIRO_CODES[invoice.bankName] == null) {
            invoice = before
            onNoMatchingBankCode()
        }
    }

    companion object {
        private const val KEY_SCANNED = "SavedStateScannedInvoice"
        private const val KEY_RESULT = "SavedStateInvoiceData"
        private val GIRO_CODES = mapOf("41" to "BGACCOUNT", "43" to "PGACCOUNT")

        val Factory = viewModelFactory { initializer { ViewStateMapper(7)(this) as InvoiceScannerViewModel } }
    }
}
