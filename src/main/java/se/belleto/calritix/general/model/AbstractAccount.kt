package se.belleto.calritix.general.model

import android.os.Parcelable

/**
 * An account as the account and transaction screens show it, whether it is held in this bank
 * ([Account]) or in another bank the customer has added ([ExternalAccount]).
 */
abstract class AbstractAccount : Parcelable {
    abstract val name: String?

    /** The number as the app shows it, e.g. "8105-9, 123 456 789-0". */
    abstract val fullyFormattedNumber: String?

    abstract fun accountNumber(): String?

    /** The international number, where the bank gave one. */
    abstract fun iban(): String?

    /** The clearing number, where the account has one. */
    open val clearingNumber: String? get() = null

    /** The balance as the bank formatted it. */
    open val balance: String? get() = null

    /** Whether the expense control puts the account's transactions in categories. */
    open val isCategorizationEnabled: Boolean get() = false
}
