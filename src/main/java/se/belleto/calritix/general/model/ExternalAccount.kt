package se.belleto.calritix.general.model

import kotlinx.parcelize.Parcelize

/**
 * An account held in another bank that the customer has added to the app: its balances as that bank gave them, and
 * when the app last fetched them ([lastSynced]).
 */
@Parcelize
data class ExternalAccount(
    override val name: String?,
    val accountNumber: String?,
    override val balance: String? = null,
    val availableAmount: String? = null,
    private val bic: String? = null,
    private val iban: String? = null,
    val lastSynced: String? = null,
) : AbstractAccount() {
    override val fullyFormattedNumber: String? get() = accountNumber

    override fun accountNumber(): String? = accountNumber

    override fun iban(): String? = iban

    fun balance(): String? = balance

    fun availableAmount(): String? = availableAmount

    fun bic(): String? = bic
}
