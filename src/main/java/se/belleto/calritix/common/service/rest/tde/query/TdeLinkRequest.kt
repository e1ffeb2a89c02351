package se.belleto.calritix.common.service.rest.tde.query

import se.belleto.calritix.common.service.rest.tde.TdeRestRequest
import se.belleto.calritix.core.datamodels.Link

/**
 * A request that follows a link as it is, without a body.
 */
class TdeLinkRequest(link: Link) : TdeRestRequest(link)
