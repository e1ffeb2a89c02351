package se.belleto.calritix.common

/** The virtual assistant's chat of this app run, while one is open (none until the chat starts one). */
object VirtualAssistantSessionStore {
    var session: VirtualAssistantSession? = null
}

/** A chat with the virtual assistant; [conversationId] is the assistant's name for it, null once it ended. */
class VirtualAssistantSession(private val conversationId: String?) {
    fun hasSession(): Boolean = conversationId != null
}
