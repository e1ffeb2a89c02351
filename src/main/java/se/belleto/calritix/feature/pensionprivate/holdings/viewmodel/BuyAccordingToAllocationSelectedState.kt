package se.belleto.calritix.feature.pensionprivate.holdings.viewmodel

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * What the customer has chosen on the buy by allocation's form: the [amount] as typed, the account it is drawn from
 * ([withdrawAccount]), the [transferDate] (yyyy-MM-dd; null for as soon as possible), whether it is repeated and how
 * often, and a [note]. The errors are the bank's refusals of the field they name.
 */
@Parcelize
data class BuyAccordingToAllocationSelectedState(
    val amount: String = "",
    val amountError: String? = null,
    val withdrawAccount: WithdrawAccount? = null,
    val withdrawAccountError: String? = null,
    val transferDate: String? = null,
    val transferDateError: String? = null,
    val repeatTransfer: Boolean = false,
    val periodicity: Periodicity = Periodicity.MONTHLY,
    val note: String? = null,
) : Parcelable {

    /** An account of the customer's that the money may be drawn from, its [balance] as shown. */
    @Parcelize
    data class WithdrawAccount(
        val id: String,
        val name: String?,
        val fullyFormattedNumber: String?,
        val balance: String?,
    ) : Parcelable
}
