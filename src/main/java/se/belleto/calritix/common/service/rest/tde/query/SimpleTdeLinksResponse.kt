package se.belleto.calritix.common.service.rest.tde.query

import se.belleto.calritix.common.service.rest.tde.TdeRestResponse
import se.belleto.calritix.core.datamodels.Link

/** An answer that carries only links, by name. */
class SimpleTdeLinksResponse(val links: Map<String, Link> = emptyMap()) : TdeRestResponse()
