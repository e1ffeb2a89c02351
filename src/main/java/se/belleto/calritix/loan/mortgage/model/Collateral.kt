package se.belleto.calritix.loan.mortgage.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import se.belleto.calritix.loan.common.model.Loan

/**
 * A home that the customer's loans are secured on: its [description] (the address), the [totalDebt] of the loans on
 * it, and whether some of those loans may be renewed now ([hasRenewableLoans]); [loans] are the loans on it.
 */
@Parcelize
data class Collateral(
    val description: String? = null,
    val totalDebt: TotalDebt? = null,
    val hasRenewableLoans: Boolean = false,
    val loans: List<Loan>? = null,
) : Parcelable

/** The debt on a collateral, as the bank formats it. */
@Parcelize
data class TotalDebt(val amount: String? = null) : Parcelable
