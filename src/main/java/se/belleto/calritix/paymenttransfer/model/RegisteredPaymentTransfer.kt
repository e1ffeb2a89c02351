package se.belleto.calritix.paymenttransfer.model

/**
 * A payment or transfer the bank has registered: [status] "EXECUTED" when the money has moved,
 * "PLANNED" when it waits for its [paymentDate], "UNSIGNED" while it waits to be approved (signed).
 * [message] is the bank's remark on it; [isSparkontoPlus] when it is paid from a Sparkonto Plus
 * (one free withdrawal a quarter).
 */
data class RegisteredPaymentTransfer(
    val id: String,
    val type: String,
    val fromAccountId: String,
    val toAccountNumber: String,
    val toName: String,
    val amount: String,
    val currency: String,
    val paymentDate: String,
    val status: String,
    val message: String? = null,
    val isSparkontoPlus: Boolean = false,
) {
    fun messageText(): String? = message
}
