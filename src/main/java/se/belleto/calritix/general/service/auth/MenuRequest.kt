package se.belleto.calritix.general.service.auth

import se.belleto.calritix.common.service.rest.tde.TdeRestRequest
import se.belleto.calritix.core.datamodels.Link

/** Asks for the profile's menu again (its ProfileMenu link), e.g. after a service was switched on. */
class MenuRequest(link: Link) : TdeRestRequest(link)
