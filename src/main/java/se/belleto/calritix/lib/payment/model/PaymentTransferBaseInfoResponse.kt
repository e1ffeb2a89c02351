package se.belleto.calritix.lib.payment.model

import kotlinx.parcelize.Parcelize
import se.belleto.calritix.common.util.Convert

/**
 * What payments and transfers are made from: the customer's accounts that can pay ([accounts]), the own accounts money can go to ([toAccounts]) and the
 * periodicities a recurring transfer can take ([periodicities]).
 */
data class PaymentTransferBaseInfoResponse(
    val accounts: List<BaseInfoAccount> = emptyList(),
    val toAccounts: List<BaseInfoAccount> = emptyList(),
    private val periodicities: List<String>? = null,
) {
    fun getPeriodicities(): List<String>? = periodicities
}

/**
 * An account payments can be made from, as the bank's base info gives it. [type] is the account's kind
 * ("TRANSACTION", "ISK", ...); [isDefault] when it is the customer's default payment account.
 */
@Parcelize
data class BaseInfoAccount(
    private val id: String,
    private val name: String,
    val accountNumber: String,
    val balance: String,
    val currency: String,
    val type: String? = null,
    val isDefault: Boolean = false,
    private val iskStartDate: String? = null,
    /** A note on the account the form shows under it, where the bank gives one. */
    private val informationText: String? = null,
    private val transferFrom: Boolean = false,
    private val transferTo: Boolean = false,
) : BaseAccount() {
    fun getInformationText(): String? = informationText

    /** Whether money may be moved from (or to) the account by a transfer. */
    fun canTransferFrom(): Boolean = transferFrom

    fun canTransferTo(): Boolean = transferTo

    override fun getId(): String = id

    override fun getName(): String = name

    override fun getFullyFormattedNumber(): String = accountNumber

    override fun toFormattedPrivateCustomerString(): String =
        "${balance.toDoubleOrNull()?.let(Convert::formattedNumberWithTwoDecimals) ?: balance} $currency"

    override fun isProfit(): Boolean = isIskAccount()

    override fun getIskStartDate(): String? = iskStartDate

    fun isIskAccount(): Boolean = type == "ISK"

    fun isIsk(): Boolean = isIskAccount()

    fun isDefaultAccount(): Boolean = isDefault

    /** Only a transaction account can be the default payment account. */
    fun canBeSetAsDefault(): Boolean = type == null || type == "TRANSACTION"

    /** Bankgiro and plusgiro payments are made from transaction accounts alone. */
    fun allowsPayeePayments(): Boolean = canBeSetAsDefault()
}
