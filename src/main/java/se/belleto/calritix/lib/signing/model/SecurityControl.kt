package se.belleto.calritix.lib.signing.model

/**
 * The security questions the bank asks before an order is signed; the customer picks the one that
 * is true of them. [badUser] is set once the pick has made the bank stop the order.
 */
data class SecurityControlResponse(
    val badUser: Boolean = false,
    val questions: List<SecurityQuestion> = emptyList()
)

/** One security question, by the bank's code of it. */
data class SecurityQuestion(val question: String, val status: SecurityControlStatus)

enum class SecurityControlStatus {
    OPEN,
    CHOSEN
}

/** The security question the customer picked. */
data class SecurityControlAnswer(val question: String)
