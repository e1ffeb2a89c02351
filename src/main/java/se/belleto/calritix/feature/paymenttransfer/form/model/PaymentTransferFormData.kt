package se.belleto.calritix.feature.paymenttransfer.form.model

import java.time.LocalDate
import java.time.ZoneId
import se.belleto.calritix.feature.paymenttransfer.util.ReferenceType
import se.belleto.calritix.lib.payment.model.Payee
import se.belleto.calritix.lib.payment.model.Recipient

/**
 * What the payment form holds: the accounts, the amount and texts, and when the payment or transfer is
 * made ([selectedDateChip], the from date and, for a recurring transfer, its periodicity).
 */
class PaymentTransferFormData : PaymentTransferData {
    var fromRecipient: Recipient? = null
    var toRecipient: Recipient? = null
    var amount: String? = null
    var reference: String? = null
    var noteToSelf: String? = null
    var selectedDateChip: SelectedDateChip = SelectedDateChip.AS_SOON_AS_POSSIBLE
    var fromDate: Long? = null

    /** The reference type an invoice scan found valid, null when nothing was scanned. */
    var ocrValidationPassed: ReferenceType? = null
    var microChip: String? = null

    private var fromDateString: String? = null
    private var periodicity: String? = null
    private var selectedReferenceType: ReferenceType = ReferenceType.MESSAGE
    private var qrCodeString: String? = null
    private var accountPhone: String? = null

    override fun fromAccount(): Recipient? = fromRecipient

    override fun toAccount(): Recipient? = toRecipient

    /** "PAYMENT" to a bankgiro or plusgiro payee, "TRANSFER" to an account. */
    fun getPaymentType(): String = if (toRecipient is Payee) "PAYMENT" else "TRANSFER"

    fun getTodaysDateInMillis(): Long =
        LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli()

    /** The chosen date, yyyy-MM-dd, null for as soon as possible. */
    fun getFromDateString(): String? = fromDateString

    fun setFromDateString(date: String?) {
        fromDateString = date
    }

    /** The periodicity code of a recurring transfer, "NONE" when it does not recur. */
    fun getPeriodicity(): String = periodicity ?: "NONE"

    fun setPeriodicity(periodicity: String?) {
        this.periodicity = periodicity
    }

    fun getSelectedReferenceType(): ReferenceType = selectedReferenceType

    fun setSelectedReferenceType(type: ReferenceType) {
        selectedReferenceType = type
    }

    fun getQrCodeString(): String? = qrCodeString

    fun setAccountPhone(phone: String?) {
        accountPhone = phone
    }
}
