package se.belleto.calritix.common.util

import se.belleto.calritix.core.runtime.session.sessionStore

/** Whether the virtual assistant may be offered: it answers a signed-in customer only. */
object VirtualAssistantAuthorization {
    fun isAuthorized(): Boolean = sessionStore.getSession().isLoggedIn

    /** Whether the app offers the assistant's chat at all. */
    val isVirtualAssistantEnabled: Boolean
        get() = se.belleto.calritix.core.runtime.config.AppConfigStore.get().isVirtualAssistantEnabled
}
