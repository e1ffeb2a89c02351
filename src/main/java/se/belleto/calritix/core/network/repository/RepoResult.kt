package se.belleto.calritix.core.network.repository

import se.belleto.calritix.core.datamodels.error.ErrorMessages
import se.belleto.calritix.core.datamodels.error.LocalErrorMessages

/**
 * The result of a server request: [Success] with the answer, or [Error] with the error messages.
 * [code] is the HTTP status where there was an answer.
 */
sealed class RepoResult<out T> {
    data class Success<out T>(val data: T, val code: Int? = null) : RepoResult<T>()

    data class Error<out T>(val errorMessages: ErrorMessages? = null, val code: Int? = null) : RepoResult<T>() {
        val localErrorMessage: LocalErrorMessages? get() = errorMessages as? LocalErrorMessages
    }

    fun <R> map(transform: (T) -> R): RepoResult<R> = when (this) {
        is Success -> Success(transform(data), code)
        is Error -> Error(errorMessages, code)
    }
}

/** True when the request failed for want of a connection (no answer from the server). */
fun RepoResult.Error<*>.isNetworkError(): Boolean = localErrorMessage?.autoDiagnosticsSuggestion == true
