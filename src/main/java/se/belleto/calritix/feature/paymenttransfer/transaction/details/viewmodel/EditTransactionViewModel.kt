package se.belleto.calritix.feature.paymenttransfer.transaction.details.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.core.datamodels.error.ErrorMessages
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.feature.paymenttransfer.common.model.GetPaymentTransferResponse
import se.belleto.calritix.feature.paymenttransfer.form.model.PaymentApiOperation
import se.belleto.calritix.feature.paymenttransfer.form.model.SelectedDateChip
import se.belleto.calritix.feature.paymenttransfer.transaction.details.ModalDialogExtras
import se.belleto.calritix.feature.paymenttransfer.transaction.details.ModalLevel
import se.belleto.calritix.feature.paymenttransfer.transaction.details.TransactionOverviewFragmentArgs
import se.belleto.calritix.feature.paymenttransfer.util.ReferenceType
import se.belleto.calritix.lib.payment.model.BaseAccount
import se.belleto.calritix.lib.payment.model.Recipient

/** What the edit screen shows of a registered payment: its date choice and texts. */
data class EditTransactionFormData(
    val date: String?,
    val recurringDate: String?,
    val dateChipSelection: SelectedDateChip?,
    val messageToRecipient: String?,
    val messageToSelf: String?,
    val amount: String?,
    val recipientName: String?,
    val fromAccountName: String? = null,
) {
    /** The date as shown: the chosen one, else nothing (as soon as possible). */
    fun getFormattedDate(): String? = date
}

/** When a registered payment can no longer be changed: its [date] and [time]. */
data class DateWarning(val date: String?, val time: String?)

/** The reference chosen for the payment to its recipient. */
data class ReferenceData(private val type: ReferenceType?) {
    fun referenceType(): ReferenceType? = type
}

/** The payment being changed: the loaded details and the choices made on the screen. */
class EditTransactionData {
    var details: TransactionDetails? = null
    private var referenceType: ReferenceType? = null
    private var selectedDateChip = SelectedDateChip.AS_SOON_AS_POSSIBLE
    private var periodicDate: String? = null
    private var periodicity: String? = null
    private var fromAccount: BaseAccount? = null
    private var recipient: Recipient? = null

    fun referenceTypeSelected(type: ReferenceType) {
        referenceType = type
    }

    fun referenceType(): ReferenceType? = referenceType

    fun getPeriodicDate(): String? = periodicDate

    fun getSelectedDateChip(): SelectedDateChip = selectedDateChip

    fun transactionPeriodicity(): String = periodicity ?: "NONE"

    /** "PAYMENT" for a bill to a bankgiro/plusgiro, else "TRANSFER", as the payment form names them. */
    fun getPaymentType(): String = if (details?.type == "BILL") "PAYMENT" else "TRANSFER"

    fun getRecipient(): Recipient? = recipient

    fun getFromAccount(): BaseAccount? = fromAccount

    internal fun load(details: TransactionDetails) {
        this.details = details
        periodicDate = details.dueDate
        periodicity = details.periodicity
        referenceType = if (details.type == "BILL" && details.reference.orEmpty().all { it.isDigit() }) ReferenceType.OCR else ReferenceType.MESSAGE
        selectedDateChip = when {
            details.periodicity != null && details.periodicity != "NONE" -> SelectedDateChip.RECURRING
            details.dueDate != null -> SelectedDateChip.DATE
            else -> SelectedDateChip.AS_SOON_AS_POSSIBLE
        }
    }

    internal fun select(chip: SelectedDateChip, date: String?, periodicity: String?) {
        selectedDateChip = chip
        periodicDate = date
        this.periodicity = periodicity
    }

    internal fun setFromAccount(account: BaseAccount) {
        fromAccount = account
    }

    internal fun setRecipient(recipient: Recipient) {
        this.recipient = recipient
    }
}

/**
 * A registered payment or transfer on its [args] link: loads it, changes its amount, date and texts, or
 * deletes it at the bank. A change or deletion done is told in a modal dialog whose closing leaves the screen.
 */
class EditTransactionViewModel(
    private val args: TransactionOverviewFragmentArgs,
    private val service: TransactionDetailsService = createService(TransactionDetailsService::class.java),
) : ViewModel() {

    val link: String = args.link

    /** The e-invoice's own link, where the payment pays one. */
    var eInvoiceLink: String? = null
        private set

    /** Where a change is sent: the payment's own link. */
    val editLink: String = args.link

    /** The bank call to make again after an error. */
    var lastOperation: PaymentApiOperation = PaymentApiOperation.NONE
        private set

    var paymentTransferResponse: GetPaymentTransferResponse? = null
        private set

    val transactionData = EditTransactionData()

    private val _formData = MutableLiveData<EditTransactionFormData?>()
    val formData: LiveData<EditTransactionFormData?> = _formData

    val referenceData = MutableLiveData<ReferenceData>()
    val dateWarningData = MutableLiveData<DateWarning?>()
    val modalData = MutableLiveData<ModalDialogExtras>()
    val errorData = MutableLiveData<ErrorMessages>()

    /** The periodicities a recurring transfer can take. */
    val recurringOptions = MutableLiveData<List<String>?>(listOf("NONE", "WEEKLY", "MONTHLY", "QUARTERLY", "YEARLY"))

    init {
        loadTransactionDetails(link)
    }

    fun loadTransactionDetails(link: String) = call(PaymentApiOperation.GET_TRANSACTION_DETAILS, { service.getTransactionDetails(link) }) {
        show(it)
    }

    fun loadEInvoiceDetails(eInvoiceId: String, link: String?) =
        call(PaymentApiOperation.GET_E_INVOICE_DETAILS, { service.getTransactionDetails(link ?: this.link) }) {
            show(it)
        }

    fun deleteTransaction() = call(PaymentApiOperation.DELETE_TRANSACTION, { service.deleteTransaction(link) }) {
        done(R.string.ptr_transaction_deleted)
    }

    /** Sends the typed [amount] and texts with the date chosen on the screen to [editLink]. */
    fun editTransaction(amount: String, noteToRecipient: String, noteToSelf: String, editLink: String) {
        val chip = transactionData.getSelectedDateChip()
        val request = EditTransactionRequest(
            amount = amount.replace(" ", "").replace(',', '.'),
            date = transactionData.getPeriodicDate().takeIf { chip != SelectedDateChip.AS_SOON_AS_POSSIBLE },
            periodicity = transactionData.transactionPeriodicity().takeIf { chip == SelectedDateChip.RECURRING },
            reference = noteToRecipient.ifBlank { null },
            note = noteToSelf.ifBlank { null },
            fromAccountId = transactionData.getFromAccount()?.getId(),
            toAccountNumber = transactionData.getRecipient()?.getFullyFormattedNumber(),
            toName = transactionData.getRecipient()?.getName(),
        )
        call(PaymentApiOperation.EDIT_TRANSACTION_DETAILS, { service.editTransaction(editLink, request) }) {
            done(R.string.ptr_transaction_changed)
        }
    }

    fun removeRecurringDate() {
        transactionData.select(SelectedDateChip.AS_SOON_AS_POSSIBLE, null, null)
    }

    fun updateFromAccount(account: BaseAccount) {
        transactionData.setFromAccount(account)
        publish(null)
    }

    fun updateToRecipient(recipient: Recipient) {
        transactionData.setRecipient(recipient)
        publish(null)
    }

    /** A recurring transfer of [periodicy] from the chosen date ([recurringDate] when given). */
    fun updateDate(periodicy: String?, recurringDate: String? = transactionData.getPeriodicDate()) {
        transactionData.select(SelectedDateChip.RECURRING, recurringDate, periodicy)
        publish(SelectedDateChip.RECURRING)
    }

    /** The recurring choice was left: the payment keeps its date, made once. */
    fun useStartDate() {
        transactionData.select(SelectedDateChip.DATE, transactionData.getPeriodicDate(), null)
        publish(SelectedDateChip.DATE)
    }

    fun isPeriodicDateSelected(): Boolean = transactionData.getSelectedDateChip() == SelectedDateChip.RECURRING

    fun selectDate(dateMillis: Long, date: String, chip: SelectedDateChip, periodicity: String?) {
        transactionData.select(if (chip == SelectedDateChip.AS_SOON_AS_POSSIBLE) SelectedDateChip.DATE else chip, date, periodicity)
        publish(null)
    }

    private fun show(response: GetPaymentTransferResponse) {
        paymentTransferResponse = response
        val details = response.registeredPaymentTransfer ?: return
        transactionData.load(details)
        referenceData.value = ReferenceData(transactionData.referenceType())
        publish(transactionData.getSelectedDateChip())
    }

    /** Shows the payment with its present choices; [chip] set makes the screen check that date chip. */
    private fun publish(chip: SelectedDateChip?) {
        val details = transactionData.details ?: return
        _formData.value = EditTransactionFormData(
            date = transactionData.getPeriodicDate(),
            recurringDate = transactionData.transactionPeriodicity().takeIf { it != "NONE" },
            dateChipSelection = chip,
            messageToRecipient = details.reference,
            messageToSelf = details.note,
            amount = details.amount,
            recipientName = transactionData.getRecipient()?.getName() ?: details.recipientName,
            fromAccountName = transactionData.getFromAccount()?.getName() ?: details.fromAccountName,
        )
    }

    private fun done(message: Int) {
        modalData.value = ModalDialogExtras(
            modalLevel = ModalLevel.INFO,
            title = ResourcesUtil.getString(message),
            primaryLink = ResourcesUtil.getString(R.string.generic_ok),
            requestKey = "transactionDetailsDialogId",
        )
    }

    private fun <T> call(operation: PaymentApiOperation, request: suspend () -> RepoResult<T>, onSuccess: (T) -> Unit) {
        lastOperation = operation
        viewModelScope.launch {
            when (val result = request()) {
                is RepoResult.Success -> {
                    lastOperation = PaymentApiOperation.NONE
                    onSuccess(result.data)
                }
                is RepoResult.Error -> result.errorMessages?.let { errorData.value = it }
            }
        }
    }

    class Factory(private val args: TransactionOverviewFragmentArgs) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = EditTransactionViewModel(args) as T
    }
}
