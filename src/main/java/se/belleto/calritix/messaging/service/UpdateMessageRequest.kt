package se.belleto.calritix.messaging.service

import se.belleto.calritix.common.service.rest.tde.TdeRestRequest
import se.belleto.calritix.core.datamodels.Link

/** Marks a message read, through its update link. */
class UpdateMessageRequest(link: Link) : TdeRestRequest(link) {
    override val body: Any
        get() = mapOf("read" to true)
}
