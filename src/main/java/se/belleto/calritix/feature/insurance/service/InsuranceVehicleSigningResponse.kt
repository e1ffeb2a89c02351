package se.belleto.calritix.feature.insurance.service

import se.belleto.calritix.common.service.rest.tde.TdeRestResponse

/** The bank's answer to a vehicle insurance it has signed or renewed: its reference and the date it holds from. */
class InsuranceVehicleSigningResponse(val reference: String? = null, val date: String? = null) : TdeRestResponse()
