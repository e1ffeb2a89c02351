package se.belleto.calritix.lending.ucl.domain.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import se.belleto.calritix.loan.common.model.ExistingLoanType

/** Who of the applicants carries a loan or credit. */
enum class BorrowerType {
    MAIN_APPLICANT,
    CO_APPLICANT,
    TOGETHER_WITH_CO_APPLICANT,
}

/** The borrower of a loan and the name(s) shown for it. */
@Parcelize
data class Borrower(
    val type: BorrowerType? = null,
    val label: String? = null,
) : Parcelable

@Parcelize
data class CurrencyAmount(val amount: Double) : Parcelable

/** The lowest and highest amount allowed for a loan type; a missing limit does not bound. */
@Parcelize
data class CurrencyBoundary(
    val min: CurrencyAmount? = null,
    val max: CurrencyAmount? = null,
) : Parcelable

/** True when [value] lies within the boundary, both limits included. */
fun CurrencyBoundary.isInBetween(value: Double): Boolean =
    (min == null || value >= min.amount) && (max == null || value <= max.amount)

/** A kind of existing loan or credit the applicant can add, with its label and allowed amounts. */
@Parcelize
data class ExistingLoan(
    val type: ExistingLoanType,
    val displayName: String,
    val loanAmountBoundaries: CurrencyBoundary? = null,
) : Parcelable

/** A bank of a lender (savings banks are one lender with many banks). */
@Parcelize
data class LenderBank(
    val bankId: String? = null,
    val displayName: String? = null,
) : Parcelable

/** A creditor to choose for another loan or credit. */
@Parcelize
data class LoanLender(
    val lenderName: String? = null,
    val banks: List<LenderBank> = emptyList(),
) : Parcelable

/** A loan or credit the applicants already have, as entered in the other loans step. */
@Parcelize
data class UCLOtherLoanAndCredit(
    val index: String,
    val type: ExistingLoan? = null,
    val lender: LoanLender? = null,
    val bank: LenderBank? = null,
    val amount: String? = null,
    val borrower: Borrower? = null,
    var doRedeem: Boolean = false,
    val isInternal: Boolean? = false,
) : Parcelable

/** A credit the applicant has at the bank, which the new loan may redeem ([doRedeem]). */
@Parcelize
data class UCLExistingCredits(
    val productCategory: String? = null,
    val fullyFormattedNumber: String? = null,
    val currentCreditAmount: CurrencyAmount? = null,
    val interestRate: String? = null,
    var doRedeem: Boolean = false,
    /** Who carries the credit, as shown. */
    val borrowers: String? = null,
) : Parcelable
