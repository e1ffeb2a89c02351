package se.belleto.calritix.feature.paymenttransfer.form.model

import se.belleto.calritix.lib.payment.model.Recipient

/** A payment or transfer being made: the account it is made from and the recipient it goes to. */
interface PaymentTransferData {
    fun fromAccount(): Recipient?

    fun toAccount(): Recipient?
}
