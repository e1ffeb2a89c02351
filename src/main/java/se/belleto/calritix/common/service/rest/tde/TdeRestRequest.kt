package se.belleto.calritix.common.service.rest.tde

import se.belleto.calritix.core.datamodels.Link

/**
 * A request to the TDE interface: the link it goes to, with the link's method, and the body that
 * a request of a changing method sends as JSON (none by default).
 */
open class TdeRestRequest(val link: Link) {

    open val body: Any?
        get() = null
}
