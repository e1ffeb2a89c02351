package se.belleto.calritix.common.analytics

/** The page-name factory of the flow that is showing, as its activity registered it. */
object AnalyticsPageNameStore {
    var factory: Any? = null
        private set

    /** The page name of [screen] showing its part [key] (e.g. a folder), or the screen's alone for no key. */
    fun formatPageName(screen: Class<*>, key: String): String =
        if (key.isEmpty()) screen.name else "${screen.name}.$key"

    /** The page names the screens were tracked with, by screen, for screens that read them. */
    @JvmField
    val pageNames: HashMap<Class<*>, String> = HashMap()

    /** The page name of [screen] showing the parts [hierarchy] (e.g. the kind of account), joined by dots. */
    @JvmStatic
    fun getPageName(screen: Class<*>, hierarchy: Array<Any?>): String =
        formatPageName(screen, hierarchy.filterNotNull().joinToString(".")).also { pageNames[screen] = it }

    /** The same, for screens that name it so. */
    @JvmStatic
    fun createPageName(screen: Class<*>, hierarchy: Array<Any?>): String = getPageName(screen, hierarchy)

    fun register(factory: Any) {
        this.factory = factory
    }
}
