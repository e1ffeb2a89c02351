package se.belleto.calritix.feature.insurance.service

import se.belleto.calritix.feature.insurance.model.Coverage
import se.belleto.calritix.common.service.rest.tde.query.TdeLinksResponse
import se.belleto.calritix.feature.insurance.model.ProposalPaymentPeriod

/** A price proposal for a home insurance: what it covers and what it costs a month and per payment period. */
class InsuranceHomeSignUpProposalResponse(
    val proposalId: String? = null,
    val category: String? = null,
    val packageName: String? = null,
    val monthlyAmount: String? = null,
    val paymentPeriods: List<ProposalPaymentPeriod>? = null,
    /** The living space and the payment method the price was given for, sent again when the price is asked anew. */
    val livingSpace: Int? = null,
    val paymentMethod: String? = null,
    /** What the insurance covers, listed on the more-information step. */
    val coverages: List<Coverage>? = null,
    /** The start date a renewal proposes, the latest start date it may be given, and what the bank says of it. */
    val coverageDate: String? = null,
    val latestStartDate: String? = null,
    val informationalMessage: String? = null
) : TdeLinksResponse()
