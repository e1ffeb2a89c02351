package se.belleto.calritix.feature.youthtoadult

/** The code the customer types in the verify step ([inputValue]), or why it can't be sent. */
sealed class ContactInputState {
    open val inputValue: String? = null

    data class InputValueChanged(override val inputValue: String?) : ContactInputState()

    /** The code can't be sent: [message] says why (none: the field is empty). */
    open class Error(val message: String? = null) : ContactInputState()

    object ShowEmptyError : Error()
}

/** How verifying the new contact with its code at the bank goes. */
sealed class VerificationState {
    object NotVerifying : VerificationState()
    object Verifying : VerificationState()
    /** The bank has the contact verified. */
    object Success : VerificationState()
    /** The bank refuses the code: [message] says why. */
    data class Error(val message: String?) : VerificationState()
}

/** Where the verify step goes next. */
sealed class NavigationEvent {
    /** Back out of adding the contact, to the contact details. */
    object ExitFlowSuccess : NavigationEvent()
}
