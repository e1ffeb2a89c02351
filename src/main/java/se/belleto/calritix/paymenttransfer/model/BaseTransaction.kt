package se.belleto.calritix.paymenttransfer.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A transaction of an account's history as the bank lists it: its booking [date] (yyyy-MM-dd), text,
 * signed [amount] and currency, and whether it is still [isPending] (reserved, not yet booked).
 * [rixInstReference] is the reference of an instant (RIX-INST) payment, when it was one. The kinds
 * (the account history's [HistoryTransaction], the expense control's MenigaTransaction) hold the values.
 */
abstract class BaseTransaction : Parcelable {
    abstract val id: String?
    abstract val date: String?
    abstract val description: String?
    abstract val amount: Double
    abstract val currency: String?
    abstract val isPending: Boolean
    abstract val rixInstReference: String?
}

/** A transaction as the account history lists it, with the fields of [BaseTransaction] alone. */
@Parcelize
data class HistoryTransaction(
    override val id: String? = null,
    override val date: String? = null,
    override val description: String? = null,
    override val amount: Double = 0.0,
    override val currency: String? = null,
    override val isPending: Boolean = false,
    override val rixInstReference: String? = null,
) : BaseTransaction()
