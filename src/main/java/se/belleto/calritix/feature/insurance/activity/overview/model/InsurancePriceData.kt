package se.belleto.calritix.feature.insurance.activity.overview.model

import se.belleto.calritix.feature.insurance.service.InsuranceHomeSignUpProposalResponse

/** The price an insurance screen shows: the [proposal]'s, or an earlier price it replaces ([previousAmount]). */
data class InsurancePriceData(
    val proposal: InsuranceHomeSignUpProposalResponse?,
    val previousAmount: String?
)
