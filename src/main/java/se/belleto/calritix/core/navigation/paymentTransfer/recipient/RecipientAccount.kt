package se.belleto.calritix.core.navigation.paymentTransfer.recipient

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** A recipient of a payment or transfer: an account ([accountNumber]) under [name], of the kind [type] when known. */
@Parcelize
data class RecipientAccount(
    val accountNumber: String,
    val name: String,
    val type: RecipientType? = null,
) : Parcelable
