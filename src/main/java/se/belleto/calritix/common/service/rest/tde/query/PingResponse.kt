package se.belleto.calritix.common.service.rest.tde.query

/** The trading back end's session answer: the customer's currency. */
data class PingResponse(
    val currency: String?
)
