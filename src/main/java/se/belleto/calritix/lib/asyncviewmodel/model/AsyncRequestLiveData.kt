package se.belleto.calritix.lib.asyncviewmodel.model

import androidx.lifecycle.MutableLiveData
import se.belleto.calritix.core.network.repository.RepoResult

/**
 * One request of a screen: it holds the request's latest [RepoResult] (null until it has answered,
 * or after [reset]) for the views that observe it.
 */
open class AsyncRequestLiveData<T> : MutableLiveData<RepoResult<T>?>() {

    /** The latest answer, or null while there is none. */
    fun latestResult(): RepoResult<T>? = value

    /** The data of the latest answer, or null while there is none or it failed. */
    fun currentData(): T? = (value as? RepoResult.Success<T>)?.data

    /** Forgets the answer, so the request is asked again and its views show no stale result. */
    open fun reset() {
        value = null
    }
}

/** Resets every request of the list. */
fun List<AsyncRequestLiveData<*>>.resetAll() {
    forEach { it.reset() }
}
