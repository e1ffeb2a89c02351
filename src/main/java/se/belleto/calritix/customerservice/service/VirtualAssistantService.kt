package se.belleto.calritix.customerservice.service

import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Url
import se.belleto.calritix.core.network.repository.RepoResult

/** An answer of the assistant: its paragraphs and list items, the options to tap, and the node it came from. */
data class AssistantAnswer(
    val blocks: List<AssistantBlock>? = null,
    val options: List<AssistantOption>? = null,
    val optional: Boolean = false,
    val nodeId: String? = null,
    val nodeName: String? = null,
)

data class AssistantBlock(val type: String? = null, val text: String? = null)

data class AssistantOption(val label: String? = null, val value: String? = null)

data class ConversationResponse(val conversationId: String? = null, val answers: List<AssistantAnswer>? = null)

/**
 * The virtual assistant's chat: a conversation starts at the session's MeetingMgmtTextChatStart link (with the
 * customer's first question, if any), then takes the customer's questions one at a time, and ends when the
 * customer closes the chat.
 */
interface VirtualAssistantService {
    @POST
    suspend fun start(@Url url: String, @Body body: Map<String, @JvmSuppressWildcards Any?>): RepoResult<ConversationResponse>

    @POST("virtualassistant/conversations/{id}/messages")
    suspend fun send(@Path("id") conversationId: String, @Body body: Map<String, @JvmSuppressWildcards Any?>): RepoResult<ConversationResponse>

    @POST("virtualassistant/conversations/{id}/end")
    suspend fun end(@Path("id") conversationId: String): RepoResult<Unit>
}
