package se.belleto.calritix.feature.insurance.service

import se.belleto.calritix.common.service.rest.tde.TdeRestResponse

/**
 * What the bank tells a home sign-up before the customer fills anything in: the terms shown under each
 * step ([proposalForm]) and how many other buildings may be insured with the home ([countConfig]).
 */
class InsuranceHomeSignUpBaseInfoResponse(
    val proposalForm: ProposalForm? = null,
    val countConfig: CountConfig? = null
) : TdeRestResponse() {

    /** The terms shown under the steps: a heading and its text. */
    class ProposalForm(val title: String? = null, val text: String? = null)

    /** At most [maxCount] other buildings. */
    class CountConfig(val maxCount: Int? = null)
}
