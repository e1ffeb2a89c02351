package se.belleto.calritix.general.service.auth

import se.belleto.calritix.common.service.rest.tde.TdeRestRequest
import se.belleto.calritix.core.datamodels.HttpMethod
import se.belleto.calritix.core.datamodels.Link

/** Asks the bank again for the links (menu items) the session's profile holds, at [link] (the profile's menu link) or the session's. */
class MenuRequest(link: Link = Link(HttpMethod.GET, "session/links")) : TdeRestRequest(link)
