package se.belleto.calritix.common.service.rest.tde.query

import se.belleto.calritix.common.service.rest.tde.TdeRestRequest
import se.belleto.calritix.core.datamodels.Link

/** Asks the bank for a single sign-on token to the outside system [systemId]. */
class SamlTokenRequest(link: Link, val systemId: SystemId) : TdeRestRequest(link) {

    enum class SystemId { MINPENSION }

    override val body: Any
        get() = mapOf("systemId" to systemId.name)
}
