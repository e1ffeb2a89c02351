package se.belleto.calritix.common.service.rest.tde.query

import se.belleto.calritix.common.service.rest.tde.TdeRestResponse
import se.belleto.calritix.core.datamodels.Link

/** An answer that gives the next steps as links: the [signLink] that signs what was ordered, the [confirmLink] after. */
class SimpleTdeLinksResponse : TdeRestResponse() {
    val signLink: Link? = null
    val confirmLink: Link? = null
}
