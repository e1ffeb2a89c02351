package se.belleto.calritix.general.service.auth

import se.belleto.calritix.common.service.rest.tde.TdeRestResponse

/** The profile's menu: the names of its entries. */
class MenuResponse(val menuItems: List<String> = emptyList()) : TdeRestResponse()
