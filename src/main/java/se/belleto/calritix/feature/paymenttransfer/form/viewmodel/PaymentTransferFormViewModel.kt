/*
 * Drives the payment form. The fragment pushes its choices through the update methods into one
 * PaymentTransferFormData, and LiveData carries the chosen accounts, the payment type, field
 * errors, bank errors and the registered result back out. On creation it takes the base info from
 * PaymentTransferBaseInfoCache or fetches it, then picks the from account. registerPaymentTransfer
 * validates the form, turns it into a PaymentTransferRequest and sends it. pendingOperation
 * records a failed base info call so the screen can retry it.
 */
package se.belleto.calritix.feature.paymenttransfer.form.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import se.belleto.calritix.core.datamodels.error.ErrorMessages
import se.belleto.calritix.core.datamodels.error.LocalErrorMessages
import se.belleto.calritix.core.datamodels.error.LocalFieldError
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.feature.paymenttransfer.extensions.validatePaymentTransfer
import se.belleto.calritix.feature.paymenttransfer.form.PaymentTransferFormFragmentArgs
import se.belleto.calritix.feature.paymenttransfer.form.model.PaymentApiOperation
import se.belleto.calritix.feature.paymenttransfer.form.model.PaymentTransferFormData
import se.belleto.calritix.feature.paymenttransfer.form.model.SelectedDateChip
import se.belleto.calritix.feature.paymenttransfer.form.service.PaymentTransferRequest
import se.belleto.calritix.feature.paymenttransfer.form.service.PaymentTransferService
import se.belleto.calritix.feature.paymenttransfer.util.ReferenceType
import se.belleto.calritix.lib.payment.cache.PaymentTransferBaseInfoCache
import se.belleto.calritix.lib.payment.model.PaymentTransferBaseInfoResponse
import se.belleto.calritix.lib.payment.model.Payee
import se.belleto.calritix.lib.payment.model.Recipient
import se.belleto.calritix.paymenttransfer.model.RegisteredPaymentTransfer

/**
 * The payment form: holds [formData], fetches the accounts that can pay (the base info), and registers
 * the payment or transfer at the bank. The form starts from the arguments' preselected accounts.
 */
class PaymentTransferFormViewModel(
    private val args: PaymentTransferFormFragmentArgs,
    private val service: PaymentTransferService = createService(PaymentTransferService::class.java),
) : ViewModel() {

    val formData = PaymentTransferFormData()

    /** The bank call to make again after a login or a network error. */
    var pendingOperation: PaymentApiOperation = PaymentApiOperation.NONE

    /**
     * Starts from the shared cache, so a form opened while the cache still holds data skips the
     * base info call. Outside this class the value can only be read.
     */
    var baseInfo: PaymentTransferBaseInfoResponse? = PaymentTransferBaseInfoCache.baseInfo
        private set

    /** Invoices are scanned with the device's camera, which this build has no scanner for. */
    val shouldShowScanButton: Boolean = false

    private val _paymentTypeLiveData = MutableLiveData<String>()
    val paymentTypeLiveData: LiveData<String> = _paymentTypeLiveData

    private val _fromRecipientLiveData = MutableLiveData<Recipient>()
    val fromRecipientLiveData: LiveData<Recipient> = _fromRecipientLiveData

    private val _toRecipientLiveData = MutableLiveData<Recipient>()
    val toRecipientLiveData: LiveData<Recipient> = _toRecipientLiveData

    val invoiceScanValidationErrorHandler = MutableLiveData<ErrorMessages>()
    val paymentOperationErrorEvent = MutableLiveData<ErrorMessages>()

    private val _validationResultLiveData = MutableLiveData<Map<String, Int>>()
    val validationResultLiveData: LiveData<Map<String, Int>> = _validationResultLiveData

    /** The payment or transfer the bank registered, once it has. */
    val registeredPaymentTransfer = MutableLiveData<RegisteredPaymentTransfer>()

    init {
        // Both branches end in selectPreselectedFromAccount, but in the fetch branch only once the
        // call succeeds. A failed fetch leaves the from account unset.
        if (baseInfo == null) getBaseInfo() else selectPreselectedFromAccount()
    }

    fun getBaseInfo() {
        viewModelScope.launch {
            when (val result = service.getBaseInfo()) {
                is RepoResult.Success -> {
                    // Updates both the local copy and the shared cache, stamps the fetch time, and
                    // clears any pending retry before choosing the from account.
                    baseInfo = result.data
                    PaymentTransferBaseInfoCache.baseInfo = result.data
                    PaymentTransferBaseInfoCache.lastFetched = System.currentTimeMillis()
                    pendingOperation = PaymentApiOperation.NONE
                    selectPreselectedFromAccount()
                }
                is RepoResult.Error -> {
                    // Marked so the screen can call getBaseInfo again. When the error carries no
                    // messages nothing is posted, so the failure shows nothing.
                    pendingOperation = PaymentApiOperation.BASE_INFO
                    result.errorMessages?.let { paymentOperationErrorEvent.value = it }
                }
            }
        }
    }

    /** The arguments' from account, else the default payment account, else the first one that can pay. */
    private fun selectPreselectedFromAccount() {
        // With no base info the list is empty and no account is chosen. Example: with accounts A
        // (the default) and B, arguments naming B give B. Arguments naming nothing, or an id not
        // in the list, give A. With no default, the first account is used.
        val accounts = baseInfo?.accounts.orEmpty()
        val account = accounts.find { it.getId() == args.preselectedFromAccount?.id }
            ?: accounts.find { it.isDefaultAccount() }
            ?: accounts.firstOrNull()
        account?.let { updateFromRecipient(it) }
    }

    /**
     * formData always takes the value, null included, but observers hear only non-null accounts,
     * so on null the LiveData keeps the previous account.
     */
    fun updateFromRecipient(recipient: Recipient?) {
        formData.fromRecipient = recipient
        recipient?.let { _fromRecipientLiveData.value = it }
    }

    /**
     * The payment type is posted after formData holds the new recipient, so getPaymentType reads
     * that recipient; nothing is posted for null.
     */
    fun updateToRecipient(recipient: Recipient?) {
        formData.toRecipient = recipient
        recipient?.let {
            _toRecipientLiveData.value = it
            _paymentTypeLiveData.value = formData.getPaymentType()
        }
    }

    fun updatePeriodicity(periodicity: String?) = formData.setPeriodicity(periodicity)

    fun selectDateChip(chip: SelectedDateChip) {
        formData.selectedDateChip = chip
    }

    fun updateSelectedReference(type: ReferenceType) = formData.setSelectedReferenceType(type)

    fun updateFromDate(millis: Long?) {
        formData.fromDate = millis
    }

    fun updateFromDateString(date: String?) = formData.setFromDateString(date)

    fun setValidationResult(result: Map<String, Int>) {
        _validationResultLiveData.value = result
    }

    /** The payment type of [recipient], or of the chosen recipient when null. */
    fun getChosenPaymentType(recipient: Recipient?): String =
        if ((recipient ?: formData.toRecipient) is Payee) "PAYMENT" else "TRANSFER"

    /**
     * Sends the form when it breaks no rule: else the broken rules come back as field errors. With
     * [setAsDefaultAccount] the from account becomes the default payment account.
     */
    fun registerPaymentTransfer(setAsDefaultAccount: Boolean) {
        // Results are posted on every call, the empty map included, so observers also get the
        // cleared state once the form is corrected.
        val errors = formData.validatePaymentTransfer()
        setValidationResult(errors)
        val from = formData.fromRecipient
        val to = formData.toRecipient
        // A missing account stops the send even without a field error; it then posts
        // LocalErrorMessages with an empty field list.
        if (errors.isNotEmpty() || from == null || to == null) {
            paymentOperationErrorEvent.value = LocalErrorMessages(fields = errors.map { LocalFieldError(it.key, it.value) })
            return
        }
        // The amount is normalised, so "1 234,50" becomes "1234.50". A blank reference or note is
        // sent as null. The date is sent only when the date or recurring chip is chosen, and the
        // periodicity only for recurring, so an as-soon-as-possible payment sends neither.
        val request = PaymentTransferRequest(
            type = formData.getPaymentType(),
            fromAccountId = from.getId(),
            toAccountNumber = to.getFullyFormattedNumber(),
            toName = to.getName(),
            amount = formData.amount.orEmpty().replace(" ", "").replace(',', '.'),
            referenceType = formData.getSelectedReferenceType().name,
            reference = formData.reference?.takeIf { it.isNotBlank() },
            note = formData.noteToSelf?.takeIf { it.isNotBlank() },
            date = formData.getFromDateString().takeIf { formData.selectedDateChip != SelectedDateChip.AS_SOON_AS_POSSIBLE },
            periodicity = formData.getPeriodicity().takeIf { formData.selectedDateChip == SelectedDateChip.RECURRING },
            setAsDefaultAccount = setAsDefaultAccount,
        )
        viewModelScope.launch {
            when (val result = service.registerPaymentTransfer(request)) {
                is RepoResult.Success -> {
                    pendingOperation = PaymentApiOperation.NONE
                    // The balances have changed: the next flow fetches the accounts again.
                    PaymentTransferBaseInfoCache.baseInfo = null
                    // Posted last, so an observer that moves on to the confirmation does so with
                    // the cache already emptied.
                    registeredPaymentTransfer.value = result.data
                }
                is RepoResult.Error -> result.errorMessages?.let { paymentOperationErrorEvent.value = it }
            }
        }
    }

    /** Invoices are scanned by the device's camera scanner, which is not in this build: nothing to look up. */
    fun getRecipientBasedOnInvoiceScan(payloadQr: String?, microChip: String?, ocrValidationPassed: ReferenceType?) {
        // The arguments are ignored; the method only clears any pending retry.
        pendingOperation = PaymentApiOperation.NONE
    }

    /**
     * Hands the navigation arguments to the view model, which the default factory could not do.
     * Whatever class is asked for, this view model is returned.
     */
    class Factory(private val args: PaymentTransferFormFragmentArgs) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = PaymentTransferFormViewModel(args) as T
    }
}

