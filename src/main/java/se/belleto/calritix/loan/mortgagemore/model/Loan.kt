package se.belleto.calritix.loan.mortgagemore.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** A mortgage on a home that the customer has at a lender ([loanLender], a savings bank by [bankName]): [cost] kronor. */
@Parcelize
data class Loan(
    val loanLender: LoanLender? = null,
    val bankId: String? = null,
    val bankName: String? = null,
    val cost: String? = null,
    val isMainApplicantBorrower: Boolean? = null,
    val isCoApplicantBorrower: Boolean? = null,
) : Parcelable
