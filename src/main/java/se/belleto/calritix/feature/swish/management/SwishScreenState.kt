package se.belleto.calritix.feature.swish.management

/** What the Swish management shows: loading, the content, or nothing (the customer has no agreement). */
sealed class SwishScreenState {
    object LoadingState : SwishScreenState()
    object ViewState : SwishScreenState()
    object NoAgreementState : SwishScreenState()
}
