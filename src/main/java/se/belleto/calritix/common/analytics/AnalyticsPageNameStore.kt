package se.belleto.calritix.common.analytics

/** The page-name factory of the flow that is showing, as its activity registered it. */
object AnalyticsPageNameStore {
    var factory: Any? = null
        private set

    /** The page name of [screen] showing its part [key] (e.g. a folder), or the screen's alone for no key. */
    fun formatPageName(screen: Class<*>, key: String): String =
        if (key.isEmpty()) screen.name else "${screen.name}.$key"

    fun register(factory: Any) {
        this.factory = factory
    }
}
