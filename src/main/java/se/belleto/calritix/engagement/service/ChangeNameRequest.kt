package se.belleto.calritix.engagement.service

import se.belleto.calritix.common.service.rest.tde.TdeRestRequest
import se.belleto.calritix.core.datamodels.Link

/** Renames an account: sends the new [name] to the account's change-name link. */
class ChangeNameRequest(link: Link?, name: String?) : TdeRestRequest(link ?: Link("")) {
    override val body: Any? = mapOf("name" to name)
}
