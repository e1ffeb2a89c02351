package se.belleto.calritix.loan.common.service.response

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import se.belleto.calritix.loan.common.model.Loan
import se.belleto.calritix.loan.common.model.LoanDebt
import se.belleto.calritix.loan.common.model.LoanInvoice
import se.belleto.calritix.loan.mortgage.model.ChangeType

/**
 * A loan's details at the bank: the [loan] with its accounts, its [debt], the [detail] figures, the next [invoice]
 * (where one is due), the [lender] and, for a corporate loan, its final due date.
 */
@Parcelize
data class LoanDetailResponse(
    val loan: Loan? = null,
    val debt: LoanDebt? = null,
    val detail: LoanDetail? = null,
    val invoice: LoanInvoice? = null,
    val lender: String? = null,
    val corporateFinalDueDate: String? = null,
) : Parcelable

/**
 * The figures of a loan: rates and their fixing, amortisation, a credit's use and fee, a missed payment, the terms
 * to renew or change, the borrowers and collaterals, and which payment lists the loan has.
 */
@Parcelize
data class LoanDetail(
    val credit: LoanCredit? = null,
    val amortizationOnDueDate: LoanDebt? = null,
    val fixedInterestPeriod: String? = null,
    val interestFixedToDate: String? = null,
    val interestRate: LoanInterestRate? = null,
    val missedLoanPayment: MissedLoanPayment? = null,
    val termsAndConditions: TermsAndConditions? = null,
    val showFutureLoanPayments: Boolean? = null,
    val showHistoricalPayments: Boolean? = null,
    val amortizationPlan: String? = null,
    val showAccountNumber: Boolean? = null,
    val paymentIntervalInterest: String? = null,
    val remainingRepaymentTime: Double? = null,
    val borrowers: List<LoanBorrower>? = null,
    val collaterals: List<LoanCollateral>? = null,
) : Parcelable

/** A credit of the loan: the amount [used] of it and its [fee]. */
@Parcelize
data class LoanCredit(val used: LoanDebt? = null, val fee: String? = null) : Parcelable

/** The loan's rate now, the listed rate, the discount from it and when the discount ends. */
@Parcelize
data class LoanInterestRate(
    val current: String? = null,
    val listPrice: String? = null,
    val deviation: String? = null,
    val deviationExpireDate: String? = null,
) : Parcelable

/** A payment of the loan that was not made: its [amount], the first date missed, and whether it may be paid now. */
@Parcelize
data class MissedLoanPayment(
    val amount: LoanDebt? = null,
    val firstMissedPaymentDate: String? = null,
    val isAllowedToPay: Boolean? = null,
) : Parcelable

/**
 * The loan's terms up for renewal or change ([changeType]) and the dates and state of that change; the fixing period
 * of a change under way is [newFixedInterestPeriod].
 */
@Parcelize
data class TermsAndConditions(
    val changeType: ChangeType? = null,
    val ongoingChangesExist: Boolean? = null,
    val newFixedInterestPeriod: String? = null,
    val changePeriodEnded: Boolean? = null,
    val renewalCanMakeChangesDate: String? = null,
    val renewalTakesEffectDate: String? = null,
    val error: TermsError? = null,
) : Parcelable

/** Why the bank can't tell the loan's terms now, worded by the bank. */
@Parcelize
data class TermsError(val message: String? = null) : Parcelable

/** A borrower of the loan. */
@Parcelize
data class LoanBorrower(val name: String? = null, val customerNumber: String? = null) : Parcelable

/** A property that secures the loan. */
@Parcelize
data class LoanCollateral(val description: String? = null) : Parcelable
