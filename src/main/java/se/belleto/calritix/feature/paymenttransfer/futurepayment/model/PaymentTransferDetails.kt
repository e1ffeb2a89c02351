package se.belleto.calritix.feature.paymenttransfer.futurepayment.model

import se.belleto.calritix.common.util.Convert
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.feature.paymenttransfer.transaction.details.viewmodel.TransactionDetails

/** The account a registered payment is paid from, as the bank lists it with the payment. */
data class PaymentFromAccount(
    val name: String? = null,
    val clearingNumber: String? = null,
    val accountNumber: String? = null,
    val availableAmount: String? = null,
)

/** What the bank lets be done with a registered payment: change it ([edit]) or take it away ([delete]). */
data class PaymentLinks(val edit: Link? = null, val delete: Link? = null)

/** A payment or transfer made on a third party's behalf (not registered by the customer), with why it can't be changed. */
data class ThirdPartyInitiatedTransaction(val id: String? = null, val alertTitle: String? = null, val alertMessage: String? = null)

data class PaymentPayee(val name: String?, val accountNumber: String?, val accountType: String?)

data class PaymentReference(val type: String?, val value: String?)

/** The payment part of a registered payment: [type] "EINVOICE" where it pays an e-invoice. */
data class PaymentInfo(
    val type: String?,
    val payee: PaymentPayee?,
    val reference: PaymentReference?,
    val date: String?,
    val thirdPartyInitiatedTransaction: ThirdPartyInitiatedTransaction? = null,
)

data class TransferAccount(val name: String?, val fullyFormattedNumber: String?, val nickname: String? = null)

data class TransferInfo(
    val toAccount: TransferAccount?,
    val message: String?,
    val periodicity: String?,
    val thirdPartyInitiatedTransaction: ThirdPartyInitiatedTransaction? = null,
)

/**
 * A registered payment ([type] "PAYMENT", with [payment]) or transfer ("TRANSFER", with [transfer]) as its details
 * show it; [isEInvoiceEnabled] when it pays an e-invoice whose invoice the bank can show.
 */
data class PaymentTransferDetails(
    val id: String,
    val type: String,
    val date: String?,
    val amount: String?,
    val noteToSelf: String?,
    val payment: PaymentInfo?,
    val transfer: TransferInfo?,
    val links: PaymentLinks?,
    val isEInvoiceEnabled: Boolean,
    val eInvoiceId: String?,
    private val modifiable: Boolean?,
) {
    /** False where the bank says the customer may not change it (one another holder of a joint account registered). */
    fun isModifiable(): Boolean = modifiable != false

    /** A purchase of fund units. */
    fun isFund(): Boolean = type == "FUND"

    companion object {
        /** The details of [listed], a payment of the bank's list of registered (or rejected) payments. */
        fun from(listed: TransactionDetails): PaymentTransferDetails {
            val bill = listed.type == "BILL"
            val reference = listed.reference
            val amount = listed.amount?.toDoubleOrNull()?.let(Convert::formattedNumberWithTwoDecimals) ?: listed.amount
            return PaymentTransferDetails(
                id = listed.id,
                type = if (bill) "PAYMENT" else "TRANSFER",
                date = listed.dueDate,
                amount = amount,
                noteToSelf = listed.note,
                payment = if (!bill) null else PaymentInfo(
                    type = if (listed.eInvoiceId != null) "EINVOICE" else listed.type,
                    payee = PaymentPayee(
                        listed.recipientName, listed.recipientAccount,
                        if (listed.recipientType == "PLUSGIRO") "PGACCOUNT" else "BGACCOUNT",
                    ),
                    reference = reference?.let {
                        PaymentReference(listed.referenceType ?: if (it.all(Char::isDigit)) "OCR" else "MESSAGE", it)
                    },
                    date = listed.dueDate,
                ),
                transfer = if (bill) null else TransferInfo(
                    TransferAccount(listed.recipientName, listed.recipientAccount), reference, listed.periodicity,
                ),
                links = listed.links,
                isEInvoiceEnabled = listed.eInvoiceId != null,
                eInvoiceId = listed.eInvoiceId,
                modifiable = listed.modifiable,
            )
        }
    }
}
