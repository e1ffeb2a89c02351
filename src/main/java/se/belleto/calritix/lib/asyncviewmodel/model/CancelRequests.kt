package se.belleto.calritix.lib.asyncviewmodel.model

/**
 * Lets go of the requests of a screen that is being left: each forgets its answer, so nothing
 * observing them acts on it any more.
 */
fun List<AsyncRequestLiveData<*>>?.cancelRequests() {
    this?.resetAll()
}
