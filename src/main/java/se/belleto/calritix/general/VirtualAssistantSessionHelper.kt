package se.belleto.calritix.general

import se.belleto.calritix.common.VirtualAssistantSession
import se.belleto.calritix.common.VirtualAssistantSessionStore

/** The open chat with the virtual assistant; a new one once the last was closed. */
object VirtualAssistantSessionHelper {
    fun current(): VirtualAssistantSession =
        VirtualAssistantSessionStore.session?.takeUnless { it.closed }
            ?: VirtualAssistantSession().also { VirtualAssistantSessionStore.session = it }

    fun getSessionData(): VirtualAssistantSession = current()
}
