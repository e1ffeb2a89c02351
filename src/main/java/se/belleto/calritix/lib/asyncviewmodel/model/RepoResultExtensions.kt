package se.belleto.calritix.lib.asyncviewmodel.model

import se.belleto.calritix.core.datamodels.error.RemoteErrorMessages
import se.belleto.calritix.core.network.repository.RepoResult

/** A general error of a request, as the error banner and list item show it. */
data class GeneralError(private val title: String?, private val message: String?) {
    fun title(): String? = title
    fun message(): String? = message
}

/** A message about the service (e.g. planned maintenance) that the server sends with an answer. */
data class OperationalMessage(private val title: String?, private val text: String?) {
    fun title(): String? = title
    fun text(): String? = text
}

/** An answer that brings operational messages along. */
interface HasOperationalMessages {
    fun operationalMessages(): List<OperationalMessage>?
}

fun <T> RepoResult<T>.dataOrNull(): T? = (this as? RepoResult.Success<T>)?.data

fun RepoResult<*>.unwrapData(): Any? = dataOrNull()

/** The server's general errors of this answer; none for a success. */
fun RepoResult<*>.generalErrors(): List<GeneralError> =
    ((this as? RepoResult.Error<*>)?.errorMessages as? RemoteErrorMessages)
        ?.generalErrors
        ?.map { GeneralError(it.title ?: it.message, it.body ?: it.message) }
        .orEmpty()

/** True when the error of this answer is one that the screen shows (a general error of the server). */
fun RepoResult<*>.isErrorHandled(): Boolean = generalErrors().isNotEmpty()

/** The general errors of all the answered requests, in their order. */
fun List<AsyncRequestLiveData<*>>?.generalErrors(): List<GeneralError> =
    this?.flatMap { it.value?.generalErrors().orEmpty() }.orEmpty()

/** The operational messages of all the answered requests, in their order. */
fun List<AsyncRequestLiveData<*>>?.operationalMessages(): List<OperationalMessage> =
    this?.flatMap { (it.value?.dataOrNull() as? HasOperationalMessages)?.operationalMessages().orEmpty() }.orEmpty()

/** The error of this request's answer, null while it has none. */
fun AsyncRequestLiveData<*>.error(): RepoResult.Error<*>? = value as? RepoResult.Error<*>
