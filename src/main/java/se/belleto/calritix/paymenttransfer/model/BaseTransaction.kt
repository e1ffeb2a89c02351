package se.belleto.calritix.paymenttransfer.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A transaction of an account's history as the bank lists it: its booking [date] (yyyy-MM-dd), text,
 * signed [amount] and currency, and whether it is still [isPending] (reserved, not yet booked).
 */
@Parcelize
open class BaseTransaction(
    val id: String? = null,
    val date: String? = null,
    val description: String? = null,
    val amount: Double = 0.0,
    val currency: String? = null,
    val isPending: Boolean = false,
) : Parcelable
