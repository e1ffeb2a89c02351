package se.belleto.calritix.core.ui

/**
 * The state of a screen whose content loads from the network: loading, loaded, or failed.
 */
sealed class ManagedViewState {

    /** A request is running; the screen shows its loading indicator. */
    object Loading : ManagedViewState()

    /** The content is loaded. */
    object Success : ManagedViewState()

    /** The request failed; the screen offers a retry. */
    data class Error(
        val type: ManagedViewErrorType = ManagedViewErrorType.GENERAL_ERROR,
        /** False when the screen shows the failure itself instead of the network error dialog. */
        val shouldShowDialog: Boolean = true,
    ) : ManagedViewState()
}
