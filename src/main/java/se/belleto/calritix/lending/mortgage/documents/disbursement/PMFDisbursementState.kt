package se.belleto.calritix.lending.mortgage.documents.disbursement

/** The paid-out mortgage's page: the rating widget shows while [shouldShowFeedback]. */
data class PMFDisbursementState(val shouldShowFeedback: Boolean = true)

sealed interface PMFDisbursementAction {
    /** The page is shown. */
    data object TrackPage : PMFDisbursementAction

    /** The customer rated the page's [rating]. */
    data class ShareFeedback(val rating: Int) : PMFDisbursementAction
}

sealed interface PMFDisbursementEffect {
    /** The feedback form, opened with the customer's [rating]. */
    data class OpenFeedbackActivity(val rating: Int) : PMFDisbursementEffect
}
