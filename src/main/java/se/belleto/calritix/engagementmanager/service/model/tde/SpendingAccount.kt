package se.belleto.calritix.engagementmanager.service.model.tde

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import se.belleto.calritix.general.model.AbstractAccount

/**
 * An account whose transactions the expense control counts, as the bank lists it: of this bank (a transaction,
 * savings or card account) or of another bank ([Type.AGGREGATED_ACCOUNT], named by [bankName] and fetched from it
 * at [lastUpdated]); [isMenigaEnabled] tells whether its transactions are put in categories.
 */
@Parcelize
data class SpendingAccount(
    val id: String = "",
    override val name: String? = null,
    val type: Type? = null,
    override val clearingNumber: String? = null,
    val accountNumber: String? = null,
    override val balance: String? = null,
    val availableAmount: String? = null,
    val bankName: String? = null,
    val lastUpdated: String? = null,
    val isMenigaEnabled: Boolean = false,
) : AbstractAccount() {

    enum class Type { TRANSACTION_ACCOUNT, SAVING_ACCOUNT, CREDITCARD_ACCOUNT, AGGREGATED_ACCOUNT }

    override val fullyFormattedNumber: String? get() = listOfNotNull(clearingNumber, accountNumber).joinToString(", ")

    override fun accountNumber(): String? = accountNumber

    override fun iban(): String? = null
}
