package se.belleto.calritix.general.model

import kotlinx.parcelize.Parcelize

/** An account held in another bank that the customer has added to the app: its balances as that bank gave them. */
@Parcelize
data class ExternalAccount(
    override val name: String?,
    val accountNumber: String?,
    private val balance: String? = null,
    private val availableAmount: String? = null,
    private val bic: String? = null,
    private val iban: String? = null,
) : AbstractAccount() {
    override val fullyFormattedNumber: String? get() = accountNumber

    override fun accountNumber(): String? = accountNumber

    override fun iban(): String? = iban

    fun balance(): String? = balance

    fun availableAmount(): String? = availableAmount

    fun bic(): String? = bic
}
