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

    fun current(): UserSession = current

    fun getSession(): UserSession = current

    fun blockingCurrent(): UserSession = current

    /** Makes [session] the signed-in session. */
    fun start(session: UserSession) {
        current = session.copy(isLoggedIn = true)
    }

    /** The names of the profile's menu entries, as the bank last gave them. */
    var menuItems: List<String> = emptyList()
        private set

    fun setMenuItems(items: List<String>) {
        menuItems = items
    }

    fun clear() {
        current = UserSession.LOGGED_OUT
    }
}

@JvmField
val sessionStore: SessionStore = SessionStore()

val savedStateHelper: SessionStore get() = sessionStore
