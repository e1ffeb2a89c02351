package se.belleto.calritix.lib.payment.model

import android.os.Parcelable

/** Where money of a payment or transfer comes from or goes to: an own account ([BaseAccount]) or a [Payee]. */
interface Recipient : Parcelable {
    fun getId(): String

    fun getName(): String

    /** The number as the bank writes it, e.g. "8214-9, 123 456 789-0" or "5050-1055". */
    fun getFullyFormattedNumber(): String

    /** The line shown under the name: the balance of an own account, null for a payee. */
    fun toFormattedPrivateCustomerString(): String?
}
