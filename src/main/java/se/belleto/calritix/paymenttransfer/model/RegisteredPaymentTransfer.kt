package se.belleto.calritix.paymenttransfer.model

/**
 * A payment or transfer the bank has registered: [status] "EXECUTED" when the money has moved,
 * "PLANNED" when it waits for its [date].
 */
data class RegisteredPaymentTransfer(
    val id: String,
    val type: String,
    val fromAccountId: String,
    val toAccountNumber: String,
    val toName: String,
    val amount: String,
    val currency: String,
    val date: String,
    val status: String,
    val message: String? = null,
) {
    fun messageText(): String? = message
}
