package se.belleto.calritix.lending.ucl.presentation.decisions.green.step4

import se.belleto.calritix.lending.ucl.domain.model.UCLOffer
import se.belleto.calritix.lib.esigninglib.ApprovedSigningStep

/**
 * What the disbursement page shows: the offer taken ([uclOffer]), where its signing and payout stand
 * ([disbursementInfo]), and whether the customer is asked to rate the flow ([isFeedbackVisible]).
 */
internal data class UCLOfferDisbursementState(
    val uclOffer: UCLOffer = UCLOffer(),
    val disbursementInfo: UCLDisbursementInfo = UCLDisbursementInfo(),
    val isFeedbackVisible: Boolean = false,
)

/**
 * Where the signing and the payout of a taken offer stand (the bank's `ucl/applications/{errandId}/disbursement`):
 * [partiallySigned] while another applicant has yet to sign (with or without the internet bank,
 * [coAppHasInternetBankingContract], by [formattedESignExpiryDate]), whether the bank pays out on a weekend or holiday
 * ([isTodayHolidayOrWeekend]), whether a car insurance is offered ([showCarInsurance], [loanPurposeCar]) and the
 * agreements signed ([finalizedSigningSteps]) and still to sign by others ([notFinalizedSigningSteps]).
 */
data class UCLDisbursementInfo(
    val partiallySigned: Boolean = false,
    val coAppHasInternetBankingContract: Boolean = false,
    val formattedESignExpiryDate: String? = null,
    val isTodayHolidayOrWeekend: Boolean = false,
    val showCarInsurance: Boolean = false,
    val loanPurposeCar: Boolean = false,
    val notFinalizedSigningSteps: List<ApprovedSigningStep>? = null,
    val finalizedSigningSteps: List<ApprovedSigningStep>? = null,
)
