package se.belleto.calritix.core.datamodels.error

/** An error a screen shows: the server's [code] and, where it gave one, its [message]. */
data class UiError(val code: String? = null, val message: String? = null)

/** The errors a screen shows; none by default. */
data class UiErrors(val errors: List<UiError> = emptyList())
