package se.belleto.calritix.core.runtime.session

/** Holds the current [UserSession]; login starts it, logout clears it. */
class SessionStore {
    @Volatile
    private var current: UserSession = UserSession.LOGGED_OUT

    val session: UserSession
        @JvmName("sessionProperty") get() = current

    val sessionState: UserSession get() = current

    fun session(): UserSession = current

    fun currentSession(): UserSession = current

    fun getSessionModel(): UserSession = current

    fun current(): UserSession = current

    fun getSession(): UserSession = current

    fun blockingCurrent(): UserSession = current

    fun requireSession(): UserSession = current

    /** Makes [session] the signed-in session. */
    fun start(session: UserSession) {
        current = session.copy(isLoggedIn = true)
    }

    /** The links (menu items) the session holds, by name; set when the bank has given them again. */
    var menuItems: Map<String, se.belleto.calritix.core.datamodels.Link>
        get() = current.links
        @JvmName("updateMenuItems")
        set(value) {
            current = current.copy(links = value)
        }

    fun setMenuItems(items: Map<String, se.belleto.calritix.core.datamodels.Link>) {
        menuItems = items
    }

    fun clear() {
        current = UserSession.LOGGED_OUT
    }
}

@JvmField
val sessionStore: SessionStore = SessionStore()

val savedStateHelper: SessionStore get() = sessionStore
