package se.belleto.calritix.lending.ucl.domain.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import se.belleto.calritix.lending.ucl.data.model.entity.RedemptionOfExternalCredits

/**
 * Where the bank's decision on an application stands: open (not yet decided), approved (an offer the customer may
 * take), rejected or deleted by the customer.
 */
enum class UCLApplicationStatus { OPEN, APPROVED, REJECTED, DELETED }

/** Who decided on an application: the bank's rules alone, or its officers. */
enum class DecisionMakerType { AUTOMATIC, MANUAL }

/**
 * The bank's answer on the customer's latest unsecured loan application (ucl/applications/latest): its case
 * ([errandId]), where its decision stands ([status]; [isAutoDecision] when the bank decided it by its rules alone),
 * how long the bank takes to answer ([responseTimeText]) and the application as sent ([applicationDetail]); for an
 * approved application the offer ([offerDetails]), the last day it may be taken ([validToDate]) and who decided
 * ([decisionMakerType]).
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
) : Parcelable
