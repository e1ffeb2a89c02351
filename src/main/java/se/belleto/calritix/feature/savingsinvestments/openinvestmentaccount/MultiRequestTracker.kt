package se.belleto.calritix.feature.savingsinvestments.openinvestmentaccount

/** Tracks which of the start page's [AppRequests] have answered successfully. */
class MultiRequestTracker {

    /** The requests that answered successfully, in the order they were asked. */
    class RequestList(requests: List<AppRequests>) : List<AppRequests> by requests
}
