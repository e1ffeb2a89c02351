package se.belleto.calritix.common

import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.MainScope
import se.belleto.calritix.customerservice.CustomerServiceChatBubble
import se.belleto.calritix.customerservice.model.ConversationItem

/** The virtual assistant's chat of this app run, while one is open (none until the chat starts one). */
object VirtualAssistantSessionStore {
    var session: VirtualAssistantSession? = null

    val sessionData: VirtualAssistantSession? get() = session
}

/**
 * A chat with the virtual assistant; [conversationId] is the assistant's name for it. It outlives its screen:
 * minimized, the chat keeps its [conversation], the text being typed ([inputText]) and the bubble's place
 * ([rightOffset], [bottomOffset]); [closed] once the customer ended it.
 */
class VirtualAssistantSession(var conversationId: String? = null) {
    /** The chat's calls to the assistant; their answers come in while the chat is minimized too. */
    val scope = MainScope()
    val conversation = MutableLiveData<ArrayList<ConversationItem>>(ArrayList())
    /** What the bubble of the minimized chat shows. */
    val statusLiveData = MutableLiveData<CustomerServiceChatBubble.Status?>()
    var closed = false
    var isPaused = false
    var isMinimized = false
    var wasMinimized = false
    var inputText: String? = null
    var rightOffset = 0
    var bottomOffset = 0

    fun hasSession(): Boolean = conversationId != null && !closed

    fun isOpen(): Boolean = hasSession()

    fun addConversationItem(item: ConversationItem) {
        conversation.value = ArrayList(conversation.value.orEmpty()).apply { add(item) }
    }

    /** The conversation as shown: the chat is no longer minimized. */
    fun onConversationShown() {
        isMinimized = false
    }
}
