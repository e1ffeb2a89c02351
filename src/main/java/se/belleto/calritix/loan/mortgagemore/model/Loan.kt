package se.belleto.calritix.loan.mortgagemore.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import se.belleto.calritix.loan.common.model.ExistingLoanType
import se.belleto.calritix.loan.mortgage.model.BorrowerType

/**
 * A loan that the customer has at a lender ([loanLender], a savings bank by [bankName]): [cost] kronor (a student loan
 * kronor a month); a mortgage on a home, or one of the other loans step of [loanType] carried by [borrower].
 */
@Parcelize
data class Loan(
    val loanLender: LoanLender? = null,
    val bankId: String? = null,
    val bankName: String? = null,
    val cost: String? = null,
    val isMainApplicantBorrower: Boolean? = null,
    val isCoApplicantBorrower: Boolean? = null,
    val loanType: ExistingLoanType? = null,
    val borrower: BorrowerType? = null,
) : Parcelable
