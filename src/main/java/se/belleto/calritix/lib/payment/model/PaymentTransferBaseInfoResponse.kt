package se.belleto.calritix.lib.payment.model

/** What payments and transfers are made from: the customer's accounts that can pay ([accounts]). */
data class PaymentTransferBaseInfoResponse(
    val accounts: List<BaseInfoAccount> = emptyList(),
)

/** An account payments can be made from, as the bank's base info gives it. */
data class BaseInfoAccount(
    val id: String,
    val name: String,
    val accountNumber: String,
    val balance: String,
    val currency: String,
)
