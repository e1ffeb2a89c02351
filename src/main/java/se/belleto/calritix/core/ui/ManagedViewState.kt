package se.belleto.calritix.core.ui

import se.belleto.calritix.core.datamodels.error.RemoteFieldError
import se.belleto.calritix.core.datamodels.error.RemoteGeneralError

/**
 * The state of a screen whose content loads from the network: loading, loaded, or failed.
 */
sealed class ManagedViewState {

    /** A request is running; the screen shows its loading indicator. */
    object Loading : ManagedViewState()

    /** The content is loaded. */
    object Success : ManagedViewState()

    /**
     * The request failed: [errors] are the bank's refusals to show; [showDialog] when there was no
     * answer, and the screen offers a retry; [fieldErrors] belong to the form's fields.
     */
    data class Error(
        val type: ManagedViewErrorType = ManagedViewErrorType.GENERAL_ERROR,
        val errors: List<RemoteGeneralError> = emptyList(),
        val showDialog: Boolean = false,
        val fieldErrors: List<RemoteFieldError> = emptyList(),
    ) : ManagedViewState() {
        val errorMessage: String? get() = errors.firstOrNull()?.message

        /** The bank answered with a refusal (not: no answer). */
        val isApplicationError: Boolean get() = errors.isNotEmpty()
    }
}
