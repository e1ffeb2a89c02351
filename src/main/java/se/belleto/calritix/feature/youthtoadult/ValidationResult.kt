package se.belleto.calritix.feature.youthtoadult

/** Whether a contact the customer entered passes the bank's check; [Invalid.messageText] says why not. */
sealed class ValidationResult {
    object Valid : ValidationResult()
    data class Invalid(val messageText: String?) : ValidationResult()
}
