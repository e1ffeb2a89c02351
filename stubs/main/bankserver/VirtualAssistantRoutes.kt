// Stand-in for the virtual assistant's chat host (not to be had here): the routes of the chat with the
// virtual assistant, registered by ChildServicesRoutes. A plain stand-in: it answers from a fixed list of topics.
package bankserver

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.time.LocalDateTime

/**
 * The data is the file's `virtualAssistant`: `welcome` (the answer a conversation starts with), `topics`
 * ([{nodeId, nodeName, keywords: [..], blocks: [{type, text}], options: [{label, value}]}]: the first topic one of
 * whose keywords (or whose nodeId) the question holds answers it) and `fallback` (the answer to anything else).
 * A conversation is kept in the profile's `assistantConversations` ({id, started, ended, messages: [{from, text}]}).
 *
 * Link MeetingMgmtTextChatStart (POST virtualassistant/conversations).
 * POST virtualassistant/conversations (session) {query?, category?} -> 200 {conversationId, answers: [welcome,
 *      and the answer to query when given]}
 * POST virtualassistant/conversations/{id}/messages (session) {text} -> 200 {conversationId, answers: [answer]};
 *      400 MISSING_FIELD text, 404 NOT_FOUND (not the profile's), 409 CONVERSATION_ENDED
 * POST virtualassistant/conversations/{id}/end (session) -> 200 {}: the conversation is ended
 */
object VirtualAssistantRoutes : Routes {
    override fun register(router: Router) {
        router.link("MeetingMgmtTextChatStart", "POST", "virtualassistant/conversations")
        router.post("virtualassistant/conversations") { req, state ->
            val profile = req.requireSession().requireProfile()
            val conversation = obj(
                "id" to state.newId("conversation"), "started" to LocalDateTime.now().toString(), "ended" to null,
                "messages" to JsonArray()
            )
            profile.array("assistantConversations").add(conversation)
            val answers = JsonArray().apply { add(assistant(state).objOrNull("welcome")) }
            req.body.str("query")?.takeIf { it.isNotBlank() }?.let { answers.add(answer(state, conversation, it)) }
            ok(obj("conversationId" to conversation.str("id"), "answers" to answers))
        }
        router.post("virtualassistant/conversations/{id}/messages") { req, state ->
            val conversation = conversation(req)
            val text = req.field("text")
            if (conversation.str("ended") != null) {
                throw ApiError(409, "CONVERSATION_ENDED", "Chatten är avslutad. Starta en ny chatt.")
            }
            ok(obj("conversationId" to conversation.str("id"), "answers" to JsonArray().apply { add(answer(state, conversation, text)) }))
        }
        router.post("virtualassistant/conversations/{id}/end") { req, _ ->
            val conversation = conversation(req)
            if (conversation.str("ended") == null) conversation.addProperty("ended", LocalDateTime.now().toString())
            ok(JsonObject())
        }
    }

    private fun conversation(req: Request): JsonObject =
        req.requireSession().requireProfile().byId("assistantConversations", req.param("id"))
            ?: throw ApiError(404, "NOT_FOUND", "Chatten finns inte.")

    /** The answer to [question], kept in the conversation with it. */
    private fun answer(state: BankState, conversation: JsonObject, question: String): JsonObject {
        val assistant = assistant(state)
        val lower = question.lowercase()
        val topic = assistant.objects("topics").firstOrNull { topic ->
            topic.str("nodeId") == question || topic.array("keywords").any { lower.contains(it.asString.lowercase()) }
        }
        val answer = topic?.without("keywords") ?: assistant.objOrNull("fallback") ?: JsonObject()
        val messages = conversation.array("messages")
        messages.add(obj("from" to "customer", "text" to question))
        messages.add(obj("from" to "assistant", "nodeId" to answer.str("nodeId")))
        return answer
    }

    private fun assistant(state: BankState): JsonObject = state.data.objOrNull("virtualAssistant") ?: JsonObject()
}
