package se.belleto.calritix.feature.youthtoadultconcept.model

/** The bank's e-signing case of the concept's agreement: the customer signs the order [orderId]. */
data class ESigningCaseResponse(val orderId: String? = null)

/** The bank's answer after signing: [completed] once the agreement is signed and the customer has the concept. */
data class ConceptConfirmationResponse(val completed: Boolean = false)
