package se.belleto.calritix.general.service.auth

import se.belleto.calritix.common.service.rest.tde.TdeRestRequest
import se.belleto.calritix.core.datamodels.HttpMethod
import se.belleto.calritix.core.datamodels.Link

/** Asks the bank again for the links (menu items) the session's profile holds. */
class MenuRequest : TdeRestRequest(Link(HttpMethod.GET, "session/links"))
