package se.belleto.calritix.loan.common.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** The next payment of a loan the bank has notified: its [dueDate], [remark], [totalAmount] and the [expenses] in it. */
@Parcelize
data class LoanInvoice(
    val dueDate: String? = null,
    val remark: String? = null,
    val totalAmount: LoanDebt? = null,
    val expenses: List<LoanInvoiceExpense> = emptyList(),
) : Parcelable

/** A part of a loan payment: interest, amortisation or a fee. */
@Parcelize
data class LoanInvoiceExpense(val description: String? = null, val amount: LoanDebt? = null) : Parcelable
