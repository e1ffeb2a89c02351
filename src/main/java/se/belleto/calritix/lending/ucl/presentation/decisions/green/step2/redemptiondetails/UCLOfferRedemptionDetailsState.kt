package se.belleto.calritix.lending.ucl.presentation.decisions.green.step2.redemptiondetails

/**
 * The field errors of a loan's payment details, each null while the field is right: the clearing and loan number (a
 * creditor the bank knows), else the creditor, the loan number, the OCR and the giro number.
 */
data class UCLOfferRedemptionDetailsState(
    val clearingLoanNumberError: FieldError? = null,
    val creditorError: FieldError? = null,
    val loanNumberError: FieldError? = null,
    val ocrError: FieldError? = null,
    val giroError: FieldError? = null,
) {
    sealed class FieldError {
        /** The field must be filled in. */
        object FieldEmpty : FieldError()

        /** The field holds more than [maxLength] characters. */
        data class FieldTooLong(val maxLength: Int) : FieldError()
    }
}
