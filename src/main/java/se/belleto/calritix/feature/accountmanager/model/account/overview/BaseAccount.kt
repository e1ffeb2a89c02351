package se.belleto.calritix.feature.accountmanager.model.account.overview

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import se.belleto.calritix.common.extensions.formatAmount

/**
 * One account of the account overview as the bank lists it: [accountOwner] is set for an account the
 * customer may use without owning it, [goalProgress] (percent, e.g. "42.7") for a savings account with
 * a savings goal. [quickTransferFrom] and [quickTransferTo] say whether a quick transfer may leave or
 * reach the account.
 */
@Parcelize
data class BaseAccount(
    val id: String,
    val name: String? = null,
    val fullyFormattedNumber: String? = null,
    val clearingNumber: String? = null,
    val accountNumber: String? = null,
    val accountOwner: String? = null,
    val balance: Double? = null,
    val currency: String? = null,
    val goalProgress: String? = null,
    val quickTransferFrom: Boolean = false,
    val quickTransferTo: Boolean = false,
) : Parcelable

/** The balance as the app shows money, e.g. "24 350,75 kr"; empty when the bank gave none. */
fun BaseAccount.getBalance(): String = balance?.formatAmount() ?: ""
