package se.belleto.calritix.feature.insurance.service

import se.belleto.calritix.common.service.rest.tde.query.TdeLinksResponse
import se.belleto.calritix.feature.insurance.model.ProposalPaymentPeriod

/** A price proposal for a home insurance: what it covers and what it costs a month and per payment period. */
class InsuranceHomeSignUpProposalResponse(
    val proposalId: String? = null,
    val category: String? = null,
    val packageName: String? = null,
    val monthlyAmount: String? = null,
    val paymentPeriods: List<ProposalPaymentPeriod>? = null
) : TdeLinksResponse()
