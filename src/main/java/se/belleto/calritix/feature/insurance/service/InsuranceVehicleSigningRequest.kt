package se.belleto.calritix.feature.insurance.service

import se.belleto.calritix.common.service.rest.tde.TdeRestRequest
import se.belleto.calritix.core.datamodels.Link

/**
 * Signs a vehicle insurance on a proposal at [nextLink] (for a quote of an insurance the customer has, its
 * renewal): the proposal, the start date accepted and, for a new vehicle, its registration number, due date and
 * the approval of the registered vehicle.
 */
class InsuranceVehicleSigningRequest(
    nextLink: Link,
    private val proposalId: String?,
    private val regNo: String?,
    private val acceptStartDate: String?,
    private val acceptDueDate: String?,
    private val approveRegisteredVehicle: Boolean?
) : TdeRestRequest(nextLink) {

    override val body: Any
        get() = mapOf(
            "proposalId" to proposalId,
            "regNo" to regNo,
            "acceptStartDate" to acceptStartDate,
            "acceptDueDate" to acceptDueDate,
            "approveRegisteredVehicle" to approveRegisteredVehicle
        )
}
