package se.belleto.calritix.common.service.wcm.query

import se.belleto.calritix.common.service.HttpResponse
import se.belleto.calritix.general.model.WCMLinkItem

/** The bank's links from the content server, each by its key (as "Complainlink"). */
class WcmLinkResponse(val response: List<WCMLinkItem>? = null) : HttpResponse()
