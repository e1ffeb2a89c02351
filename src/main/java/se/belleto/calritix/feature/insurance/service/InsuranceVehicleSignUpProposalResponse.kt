package se.belleto.calritix.feature.insurance.service

import se.belleto.calritix.common.service.rest.tde.TdeRestResponse

/**
 * The bank's price proposal for a vehicle sign-up: what it offers the vehicle at and the choices priced ([baseInfo]),
 * and the proposal itself, priced as a home proposal is ([proposal]: its packages, price, documents and next link).
 */
class InsuranceVehicleSignUpProposalResponse(
    val baseInfo: InsuranceVehicleProposalBaseInfoResponse? = null,
    val proposal: InsuranceHomeSignUpProposalResponse? = null,
    /** Where the customer reaches the insurance service with questions on the sign-up. */
    val contactDetails: SignUpContactDetails? = null
) : TdeRestResponse() {

    class SignUpContactDetails(val phoneNumber: String? = null, val openingHours: String? = null)
}
