package se.belleto.calritix.feature.insurance.service

import se.belleto.calritix.common.service.rest.tde.TdeRestResponse

/** The base information of a vehicle insurance proposal, which the quote header is built with. */
class InsuranceVehicleProposalBaseInfoResponse : TdeRestResponse()
