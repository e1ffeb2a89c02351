package se.belleto.calritix.eventbucket

/**
 * A screen whose events are recorded under its name and the context it is in (which sign-up, which step).
 */
interface TrackableContext {

    fun getScreenName(): String

    fun getEventContext(): EventContext
}
