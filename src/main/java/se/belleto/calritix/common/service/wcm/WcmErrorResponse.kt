package se.belleto.calritix.common.service.wcm

import se.belleto.calritix.common.service.HttpResponse

/** A content request that failed: the server's status (0 when it could not be reached) and what went wrong. */
class WcmErrorResponse(val message: String?) : HttpResponse()
