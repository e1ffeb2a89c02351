package se.belleto.calritix.eventbucket

/** The context a screen's events are recorded in. */
sealed class EventContext {

    /** A context with its own name, e.g. the step of a sign-up. */
    data class NamedContext(val name: String) : EventContext()

    /** No context is known yet (e.g. before a product is chosen). */
    object Unset : EventContext()
}
