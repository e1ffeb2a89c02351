package se.belleto.calritix.loan.mortgage.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A home that the customer's loans are secured on: its [description] (the address), the [totalDebt] of the loans on
 * it, and whether some of those loans may be renewed now ([hasRenewableLoans]).
 */
@Parcelize
data class Collateral(
    val description: String? = null,
    val totalDebt: TotalDebt? = null,
    val hasRenewableLoans: Boolean = false,
) : Parcelable

/** The debt on a collateral, as the bank formats it. */
@Parcelize
data class TotalDebt(val amount: String? = null) : Parcelable
