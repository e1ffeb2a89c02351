package se.belleto.calritix.core.runtime.session

/** Holds the current [UserSession]; login starts it, logout clears it. */
class SessionStore {
    @Volatile
    private var current: UserSession = UserSession()

    val sessionState: UserSession get() = current

    fun currentSession(): UserSession = current

    /** Makes [session] the signed-in session. */
    fun start(session: UserSession) {
        current = session.copy(isLoggedIn = true)
    }

    fun clear() {
        current = UserSession()
    }
}

@JvmField
val sessionStore: SessionStore = SessionStore()
