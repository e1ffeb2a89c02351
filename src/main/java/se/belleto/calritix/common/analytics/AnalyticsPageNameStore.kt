package se.belleto.calritix.common.analytics

/** The page-name factory of the flow that is showing, as its activity registered it. */
object AnalyticsPageNameStore {
    var factory: Any? = null
        private set

    fun register(factory: Any) {
        this.factory = factory
    }
}
