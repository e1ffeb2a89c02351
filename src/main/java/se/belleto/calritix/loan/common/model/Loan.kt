package se.belleto.calritix.loan.common.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A loan or a loan case of the customer at the bank: [productName], its [status] while the case is open, and its
 * [amount]. A "låna ut" case ([isTypeLanaUt]) and a corporate loan show no amount in the overview.
 */
@Parcelize
data class Loan(
    val productName: String? = null,
    val status: LoanStatus? = null,
    val amount: LoanAmount? = null,
    val isTypeLanaUt: Boolean = false,
    val isCorporateLoan: Boolean = false,
) : Parcelable

/** A loan case's status, as the bank words it. */
@Parcelize
data class LoanStatus(val displayName: String? = null) : Parcelable

/** An amount of a loan: its value, and the value as the bank formats it ("1 200 000,00 kr"). */
@Parcelize
data class LoanAmount(val amountValue: Double? = null, val formattedString: String? = null) : Parcelable
