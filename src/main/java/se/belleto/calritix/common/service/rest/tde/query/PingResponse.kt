package se.belleto.calritix.common.service.rest.tde.query

/** The trading back end's session answer: the customer's currency and the back end's time ([serverTime]). */
data class PingResponse(
    val currency: String?,
    val serverTime: String? = null,
)
