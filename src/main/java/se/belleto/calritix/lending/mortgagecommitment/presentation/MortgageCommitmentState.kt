/*
 * Holds the commitment screen's state, which is the response, a marker for the last API call, and
 * whether the lead entry point shows. It also picks label resources from the residence type.
 */
package se.belleto.calritix.lending.mortgagecommitment.presentation

import se.sparbankerna.calritix.R
import se.belleto.calritix.loan.mortgage.commitment.service.response.MortgageCommitmentResponse
import se.belleto.calritix.loan.mortgage.commitment.service.response.MortgageCommitmentResponse.ResidenceType.HOUSE

data class MortgageCommitmentState(
    val data: MortgageCommitmentResponse?,
    val lastApiCall: LastApiCall?,
    val showFbLeadsEntryPoint: Boolean
) {
    sealed class LastApiCall {
        data object Initial: LastApiCall()
        data object Pdf: LastApiCall()
    }

    /**
     * Only a HOUSE residence gets the running cost label. A null response or any other type gets
     * the monthly fee label.
     */
    val feeLabelRes = if (data?.residenceType == HOUSE) {
        R.string.active_mortgage_commitment_running_cost
    } else {
        R.string.active_mortgage_commitment_monthly_fee
    }

    /**
     * Both values are computed once per instance, so every copy picks them again from its own
     * data.
     */
    val accommodationTypeRes = if (data?.residenceType == HOUSE) {
        R.string.mortgage_accommodation_type_house
    } else {
        R.string.mortgage_accommodation_type_tenant_ownership
    }
}
