package se.belleto.calritix.paymenttransfer.util

import se.belleto.calritix.core.navigation.paymentTransfer.recipient.RecipientAccount
import se.belleto.calritix.feature.paymenttransfer.futurepayment.model.FutureTransfer
import se.belleto.calritix.lib.payment.model.Payee
import se.belleto.calritix.lib.payment.model.Recipient
import se.belleto.calritix.paymenttransfer.model.RegisteredPaymentTransfer

/** Conversions of the payment flow's models. */
object PaymentTransferUtil {

    /** [recipient] as the recipient account other screens are handed: a payee by its giro number. */
    fun toRecipientAccount(recipient: Recipient, isPayee: Boolean): RecipientAccount =
        RecipientAccount(
            accountNumber = if (isPayee) (recipient as Payee).number else recipient.getFullyFormattedNumber(),
            name = recipient.getName(),
        )

    /**
     * Whether [transfer]'s date is the date the money leaves a savings account (a transfer), as
     * opposed to the date a payment reaches its payee.
     */
    fun getPaymentType(transfer: RegisteredPaymentTransfer): Boolean = transfer.type == "TRANSFER"

    /** Whether the upcoming [transfer] repeats. */
    fun isRecurring(transfer: FutureTransfer): Boolean = transfer.frequency != "NONE"
}
