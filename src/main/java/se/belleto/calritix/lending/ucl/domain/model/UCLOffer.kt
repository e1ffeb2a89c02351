package se.belleto.calritix.lending.ucl.domain.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import se.belleto.calritix.lending.ucl.data.model.entity.RedemptionOfExternalCredits

/**
 * Where the bank's decision on an application stands: open (not yet decided), approved (an offer the customer may
 * take), rejected or deleted by the customer.
 */
enum class UCLApplicationStatus { OPEN, APPROVED, REJECTED, DELETED, ACCEPTED, PAID_OUT, EXPIRED }

/** Who decided on an application: the bank's rules alone, or its officers. */
enum class DecisionMakerType { AUTOMATIC, MANUAL }

/**
 * The bank's answer on the customer's latest unsecured loan application (ucl/applications/latest): its case
 * ([errandId]), where its decision stands ([status]; [isAutoDecision] when the bank decided it by its rules alone),
 * how long the bank takes to answer ([responseTimeText]) and the application as sent ([applicationDetail]); for an
 * approved application the offer ([offerDetails]), the last day it may be taken ([validToDate]) and who decided
 * ([decisionMakerType]); an offer the customer has taken is ACCEPTED until it is signed, then PAID_OUT to
 * [disbursementAccount], paid from [debitAccount].
 */
@Parcelize
data class UCLOffer(
    val errandId: String? = null,
    val status: UCLApplicationStatus? = null,
    val isAutoDecision: Boolean = false,
    val isUnion: Boolean? = null,
    val isUserCoApplicant: Boolean = false,
    val responseTimeText: String? = null,
    val applicationDetail: UCLForm? = null,
    val offerDetails: UCLOfferDetails? = null,
    val validToDate: String? = null,
    val decisionMakerType: DecisionMakerType? = null,
    val disbursementAccount: UCLAccount? = null,
    val debitAccount: UCLAccount? = null,
) : Parcelable {
    /** The application has a co-applicant. */
    val isLoanWithCoApplicant: Boolean
        get() = applicationDetail?.coApplicant != null

    /** The bank has answered with an application (a default, empty offer shows nothing). */
    fun isNotEmpty(): Boolean = errandId != null
}

/** How the loan is paid off (`RAK`: straight-line amortisation), as the bank explains it ([description]). */
@Parcelize
data class AmortisationTypeDetail(val id: String? = null, val description: String? = null) : Parcelable

/**
 * The bank's offer on an approved application: the amounts as the bank formats them, the repayment time, the rates
 * and the monthly costs, the fees and the whole loan's costs, the loan's insurance (a union's loan) and who redeems
 * the credits the loan is to redeem.
 */
@Parcelize
data class UCLOfferDetails(
    val approvedLoanAmount: String? = null,
    val appliedLoanAmount: String? = null,
    val repaymentTimeInYears: Int? = null,
    val applicableRate: String? = null,
    val effectiveRate: String? = null,
    val sumLoanCostAndMonthlyPeriodicity: String? = null,
    val sumInterestCostAndMonthlyPeriodicity: String? = null,
    val sumAmortisationAndMonthlyPeriodicity: String? = null,
    val amortisationTypeDetail: AmortisationTypeDetail? = null,
    val insuranceProduct: String? = null,
    val redemptionOfExternalCredits: RedemptionOfExternalCredits? = null,
    val administrationFee: String? = null,
    val notificationFee: String? = null,
    val numberOfPaymentsForEntireTenure: Int? = null,
    val totalCostOfInterestAndFeesForEntireTenure: String? = null,
    val totalCostForEntireTenure: String? = null,
    val productDisplayName: String? = null,
    val creditsToRedeem: List<UCLCreditToRedeem>? = null,
) : Parcelable

/** An amount of money as the bank gives it: the number, and formatted without and with the currency. */
@Parcelize
data class UCLAmount(
    val amount: Double? = null,
    val formattedString: String? = null,
    val formattedStringWithSymbol: String? = null,
) : Parcelable

/** One of the customer's accounts, to which a loan is paid out or from which it is paid. */
@Parcelize
data class UCLAccount(
    val id: String? = null,
    val name: String? = null,
    val fullyFormattedNumber: String? = null,
    val amount: UCLAmount? = null,
) : Parcelable

/** The kind of a credit to redeem, as shown. */
@Parcelize
data class UCLCreditType(val id: String? = null, val displayName: String? = null) : Parcelable

/**
 * A credit held elsewhere that the loan redeems: its kind, the amount, who carries it ([borrower], a [BorrowerType]
 * name) and how it is paid: a creditor the bank knows needs only the clearing and loan number ([loanNumber]), another
 * its name, OCR, giro and loan number.
 */
@Parcelize
data class UCLCreditToRedeem(
    val id: String? = null,
    val creditType: UCLCreditType? = null,
    val amount: UCLAmount? = null,
    val borrower: String? = null,
    val isKnownCreditor: Boolean = false,
    val creditorDisplayName: String? = null,
    val loanNumber: String? = null,
    val ocr: String? = null,
    val giro: String? = null,
) : Parcelable {
    /** The details the bank needs to pay the credit off are filled in. */
    fun validateData(): Boolean =
        !loanNumber.isNullOrBlank() && (isKnownCreditor || !creditorDisplayName.isNullOrBlank())
}
