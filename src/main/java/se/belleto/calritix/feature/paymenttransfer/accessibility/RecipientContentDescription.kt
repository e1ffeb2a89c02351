package se.belleto.calritix.feature.paymenttransfer.accessibility

import se.belleto.calritix.lib.payment.model.Recipient

/** What screen readers say of an account or recipient picker: its role, then the name and the number. */
object RecipientContentDescription {

    /** An own account in [accountRole] ("Från konto"), with its balance. */
    fun forAccount(recipient: Recipient, accountRole: String): String =
        listOfNotNull(accountRole, recipient.getName(), recipient.toFormattedPrivateCustomerString(), recipient.getFullyFormattedNumber())
            .joinToString(", ")

    /**
     * A recipient in [recipientRole] ("Till"); with [isTypeSecondary] the number is said after the
     * name, else before it.
     */
    fun forRecipient(recipient: Recipient, isTypeSecondary: Boolean, recipientRole: String): String {
        val nameAndNumber = if (isTypeSecondary) {
            listOf(recipient.getName(), recipient.getFullyFormattedNumber())
        } else {
            listOf(recipient.getFullyFormattedNumber(), recipient.getName())
        }
        // Without a role (the recipient lists) the name and number are said alone.
        return (listOf(recipientRole) + nameAndNumber).filter { it.isNotEmpty() }.joinToString(", ")
    }
}
