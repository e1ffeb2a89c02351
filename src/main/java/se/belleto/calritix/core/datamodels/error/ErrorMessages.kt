package se.belleto.calritix.core.datamodels.error

import androidx.annotation.StringRes

/** Errors of a failed request: [LocalErrorMessages] made by the app, [RemoteErrorMessages] sent by the server. */
sealed interface ErrorMessages

data class LocalGeneralError(@StringRes val message: Int, val internalErrorCode: String? = null)

data class LocalFieldError(val field: String, @StringRes val messageId: Int) {
    fun messageId(): Int = messageId
}

data class LocalErrorMessages(
    val generalErrors: List<LocalGeneralError>? = null,
    val fields: List<LocalFieldError>? = null,
    /** True where the cause is the connection, so the user is told to check it. */
    val autoDiagnosticsSuggestion: Boolean = false,
) : ErrorMessages {
    val messageResIds: List<Int>? get() = generalErrors?.map { it.message }
}

data class RemoteGeneralError(
    val code: String? = null,
    val message: String? = null,
    val title: String? = null,
    val body: String? = null,
) {
    fun title(): String? = title

    fun body(): String? = body
}

data class RemoteFieldError(val field: String? = null, val code: String? = null, val message: String? = null)

/** The server's errors: `{"generalErrors": [{code, message[, title, body]}], "fieldErrors": [{field, code, message}]}`. */
data class RemoteErrorMessages(
    val generalErrors: List<RemoteGeneralError>? = null,
    val fieldErrors: List<RemoteFieldError>? = null,
) : ErrorMessages {
    fun generalErrors(): List<RemoteGeneralError>? = generalErrors
}
