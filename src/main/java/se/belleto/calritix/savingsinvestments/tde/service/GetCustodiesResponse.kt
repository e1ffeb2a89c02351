package se.belleto.calritix.savingsinvestments.tde.service

import se.belleto.calritix.common.service.rest.tde.TdeRestResponse

/** The customer's custody accounts (for securities); [Custody.valid] when it may hold them. */
class GetCustodiesResponse(val custodies: List<Custody> = emptyList()) : TdeRestResponse() {

    class Custody(val id: String? = null, val valid: Boolean = false)

    fun hasValidCustody(): Boolean = custodies.any { it.valid }
}
