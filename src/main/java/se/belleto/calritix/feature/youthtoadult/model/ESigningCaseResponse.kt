package se.belleto.calritix.feature.youthtoadult.model

/** The bank's e-signing case of the adult customer's agreement: the customer signs the order [orderId]. */
data class ESigningCaseResponse(val orderId: String? = null)

/** The bank's answer after signing: [completed] once the agreement is signed and the customer an adult customer. */
data class YouthToAdultConfirmationResponse(val completed: Boolean = false)
