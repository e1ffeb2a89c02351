package se.belleto.calritix.paymenttransfer.util

import se.belleto.calritix.core.navigation.paymentTransfer.recipient.RecipientAccount
import se.belleto.calritix.lib.payment.model.Payee
import se.belleto.calritix.lib.payment.model.Recipient

/** Conversions of the payment flow's models. */
object PaymentTransferUtil {

    /** [recipient] as the recipient account other screens are handed: a payee by its giro number. */
    fun toRecipientAccount(recipient: Recipient, isPayee: Boolean): RecipientAccount =
        RecipientAccount(
            accountNumber = if (isPayee) (recipient as Payee).number else recipient.getFullyFormattedNumber(),
            name = recipient.getName(),
        )
}
