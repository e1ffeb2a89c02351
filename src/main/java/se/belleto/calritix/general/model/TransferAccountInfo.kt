package se.belleto.calritix.general.model

import kotlinx.parcelize.Parcelize
import se.belleto.calritix.lib.payment.model.Recipient

/**
 * A recipient's account at a bank (its clearing and account [accountNumber], of [bankName]), saved among the
 * customer's recipients: money goes to it as a transfer.
 */
@Parcelize
data class TransferAccountInfo(
    private val id: String,
    private val name: String,
    val accountNumber: String,
    val bankName: String?,
) : Recipient {
    override fun getId(): String = id

    override fun getName(): String = name

    override fun getFullyFormattedNumber(): String = accountNumber

    override fun toFormattedPrivateCustomerString(): String? = bankName
}
