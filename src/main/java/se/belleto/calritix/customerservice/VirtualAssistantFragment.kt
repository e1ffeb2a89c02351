/*
 * Shows a chat by copying the current session's LiveData conversation into its own list and
 * adapter, then scrolling to the newest item. Requests go through a lazily created service on the
 * session's coroutine scope. Without a conversation id, the chat starts at the link in the
 * arguments; after that, questions are sent with the id, and a typing item shows until the reply
 * arrives. Replies become message items and option items. A failed call marks the last question as
 * failed and adds an error answer and a phone list option. Back saves the typed text and asks the
 * activity to minimize; close ends the conversation and opens the survey.
 */
package se.belleto.calritix.customerservice

import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputLayout
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.AwesomeFragment
import se.belleto.calritix.common.TdeLinkProvider
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.common.view.FocusedHeader
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.core.navigation.CustomerServiceNavigation
import se.belleto.calritix.core.navigation.Navigator
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.customerservice.adapter.ConversationAdapter
import se.belleto.calritix.customerservice.model.Action
import se.belleto.calritix.customerservice.model.ConversationItem
import se.belleto.calritix.customerservice.model.ConversationItem.MultiMessageType
import se.belleto.calritix.customerservice.model.ConversationItem.OriginType
import se.belleto.calritix.customerservice.model.MessageBlock
import se.belleto.calritix.customerservice.service.AssistantAnswer
import se.belleto.calritix.customerservice.service.ConversationResponse
import se.belleto.calritix.customerservice.service.VirtualAssistantService
import se.belleto.calritix.general.VirtualAssistantSessionHelper

/**
 * The chat with the virtual assistant. The conversation is kept in the session (VirtualAssistantSessionHelper),
 * so a minimized chat shows it again; a new one starts at the link the activity gives, with the question typed
 * on the start page. Back minimizes the chat; closing it ends the conversation at the bank and opens the
 * post-chat survey.
 */
class VirtualAssistantFragment : AwesomeFragment() {

    /** The host's side: the chat was closed, or asks to be minimized. */
    interface VirtualAssistantListener {
        /**
         * The tag passed is this fragment class's name. Both calls reach the activity only if it
         * implements this interface.
         */
        fun onVirtualAssistantClosed(tag: String)

        fun onMinimizeRequested()
    }

    /** Started with the conversation's start link in its arguments. */
    var openWithLink = false

    /**
     * In this class the list is only cleared and refilled by the conversation observer; new items
     * go to the session instead.
     */
    val conversationItems = ArrayList<ConversationItem>()
    lateinit var conversationRecyclerView: RecyclerView
    internal var conversationAdapter: ConversationAdapter? = null
    var inputField: EditText? = null
    var messageInputLayout: TextInputLayout? = null
    var loadingView: View? = null

    /**
     * lazy creates the service on first use and then reuses it.
     */
    private val service by lazy { createService(VirtualAssistantService::class.java) }

    /**
     * A getter, so each read asks the helper again. Methods copy it into a local so one call works
     * with a single session.
     */
    private val session get() = VirtualAssistantSessionHelper.current()

    override fun getLayoutResId() = R.layout.fragment_virtual_assistant

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Back and minimize both minimize the chat; only close ends the conversation.
        view.findViewById<FocusedHeader>(R.id.focused_header).listener = object : FocusedHeader.FocusedHeaderListener {
            override fun onBack() = onBackPressed()

            override fun onMinimize() = onBackPressed()

            override fun onClose() = close()
        }
        loadingView = view.findViewById(R.id.va_loading)
        messageInputLayout = view.findViewById(R.id.va_message_input_layout)
        inputField = view.findViewById<EditText>(R.id.va_message_input).apply {
            // Restores the text that onBackPressed saved in the session.
            setText(session.inputText)
            // Returns true only for the send action, which consumes it. Other editor actions get
            // the field's default handling.
            setOnEditorActionListener { field, actionId, _ ->
                (actionId == EditorInfo.IME_ACTION_SEND).also { if (it) onInputSubmitted(field.text.toString()) }
            }
        }
        view.findViewById<View>(R.id.va_send_button).setOnClickListener { onInputSubmitted(inputField?.text.toString()) }

        conversationAdapter = ConversationAdapter(conversationItems, this)
        conversationRecyclerView = view.findViewById<RecyclerView>(R.id.va_conversation_list).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = conversationAdapter
        }
        // Each emission replaces the whole local list. Scrolling is smooth only if items were
        // already shown, so the first fill jumps straight to the end.
        session.conversation.observe(viewLifecycleOwner) { items ->
            val hadItems = conversationItems.isNotEmpty()
            conversationItems.clear()
            conversationItems.addAll(items)
            conversationAdapter?.notifyDataSetChanged()
            session.onConversationShown()
            scrollToLatest(hadItems)
        }

        // This runs only on first creation. After recreation the session already holds the chat,
        // so the start or the query is not sent twice.
        if (savedInstanceState == null) {
            val query = arguments?.getString("argumentUserQueryFromSwidget")
            // With no session, the query starts a conversation. Otherwise a non-blank query is
            // asked in the existing one, and a blank query adds nothing.
            if (!session.hasSession()) {
                startConversation(query)
            } else if (!query.isNullOrBlank()) {
                onInputSubmitted(query)
            }
        }
    }

    fun scrollToLatest(smooth: Boolean) {
        // An empty adapter gives -1, and nothing scrolls.
        val last = (conversationAdapter?.itemCount ?: 0) - 1
        if (last < 0) return
        if (smooth) conversationRecyclerView.smoothScrollToPosition(last) else conversationRecyclerView.scrollToPosition(last)
    }

    private fun startConversation(query: String?) {
        val link = arguments?.let { args ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                args.getParcelable("argumentConversationStartTdeLink", Link::class.java)
            } else {
                @Suppress("DEPRECATION")
                args.getParcelable<Link>("argumentConversationStartTdeLink")
            }
        } ?: return
        val session = session
        if (!query.isNullOrBlank()) session.addConversationItem(question(query))
        loadingView?.visibility = View.VISIBLE
        // A blank query is sent as null. The category is null when the argument is absent.
        val body = mapOf("query" to query?.takeIf { it.isNotBlank() }, "category" to arguments?.getString("argumentQueryChatCategory"))
        // The call runs on the session's scope, not the view's, so the request continues while the
        // chat is minimized.
        session.scope.launch {
            val result = service.start(link.resolve().url, body)
            loadingView?.visibility = View.GONE
            // The id is stored only on success. After a failed start it stays null, so the next
            // question tries to start again.
            if (result is RepoResult.Success) session.conversationId = result.data.conversationId
            showAnswers(result)
        }
    }

    /** The customer's question (typed, or an option tapped): sent to the assistant, its answer added below. */
    fun onInputSubmitted(text: String) {
        val value = text.trim()
        if (value.isEmpty()) return
        // Text equal to PHONE_BOOK opens the phone list instead of being sent, and the input field
        // keeps its text.
        if (value == PHONE_BOOK) {
            startActivity(CustomerServiceNavigation.phoneListIntent(requireContext()))
            return
        }
        inputField?.text = null
        val session = session
        // Without a conversation id, the text becomes the start query, which also adds it as the
        // question.
        val conversationId = session.conversationId ?: return startConversation(value)
        // Options of earlier answers are spent once the customer has moved on.
        session.conversation.value?.forEach {
            if (it.originType == OriginType.ANSWER_LINK) it.messageState = ConversationItem.MessageState.DISABLED
        }
        session.addConversationItem(question(value))
        // This item is removed after the reply by identity, with !==, so an item that merely
        // equals it stays.
        val typing = ConversationItem(
            description = ResourcesUtil.getString(R.string.virtual_assistant_typing),
            originType = OriginType.STATE_LEFT_ALIGNED_DOTS_ANIM,
            isTypingIndicator = true,
        )
        session.addConversationItem(typing)
        session.scope.launch {
            val result = service.send(conversationId, mapOf("text" to value))
            // Assigning a new list makes the LiveData emit, so the observer refills the adapter
            // without the typing item.
            session.conversation.value = ArrayList(session.conversation.value.orEmpty().filter { it !== typing })
            showAnswers(result)
        }
    }

    private fun question(text: String) = ConversationItem(
        description = text,
        originType = OriginType.QUESTION,
        sender = ResourcesUtil.getString(R.string.virtual_assistant_sender_customer),
    )

    private fun showAnswers(result: RepoResult<ConversationResponse>) {
        val session = session
        if (result !is RepoResult.Success) {
            // The question is marked as not answered, and the bank's phone list offered instead.
            session.conversation.value?.lastOrNull { it.originType == OriginType.QUESTION }?.isFailed = true
            session.addConversationItem(
                ConversationItem(
                    description = ResourcesUtil.getString(R.string.virtual_assistant_error_message_answer),
                    originType = OriginType.ANSWER,
                    hasErrors = true,
                    sender = ResourcesUtil.getString(R.string.virtual_assistant_sender_virtual_assistant),
                )
            )
            // This option's value is PHONE_BOOK, which onInputSubmitted turns into the phone list
            // instead of a question.
            session.addConversationItem(
                ConversationItem(
                    originType = OriginType.ANSWER_LINK,
                    action = Action(13, ResourcesUtil.getString(R.string.virtual_assistant_message_call_us), null, PHONE_BOOK),
                )
            )
            return
        }
        // A successful reply with null answers adds nothing.
        result.data.answers.orEmpty().forEach { answer -> showAnswer(answer) }
    }

    private fun showAnswer(answer: AssistantAnswer) {
        val session = session
        val blocks = answer.blocks.orEmpty()
        // An answer without blocks adds no message item, only its options.
        if (blocks.isNotEmpty()) {
            session.addConversationItem(
                ConversationItem(
                    originType = OriginType.ANSWER,
                    sender = ResourcesUtil.getString(R.string.virtual_assistant_sender_virtual_assistant),
                    messageBlocks = blocks.map { MessageBlock(it.type, it.text) },
                    nodeId = answer.nodeId,
                    nodeName = answer.nodeName,
                )
            )
        }
        val options = answer.options.orEmpty()
        // Position decides the shape: 1 option gives NONE; 3 give TOP, MIDDLE and BOTTOM; 2 give
        // TOP and BOTTOM.
        options.forEachIndexed { index, option ->
            session.addConversationItem(
                ConversationItem(
                    description = option.label,
                    originType = OriginType.ANSWER_LINK,
                    action = Action(0, option.label, answer.nodeId, option.value),
                    multiMessageType = when {
                        options.size == 1 -> MultiMessageType.NONE
                        index == 0 -> MultiMessageType.TOP
                        index == options.size - 1 -> MultiMessageType.BOTTOM
                        else -> MultiMessageType.MIDDLE
                    },
                    isOptional = answer.optional,
                )
            )
        }
    }

    fun onDisclaimerClicked() {
        // The dialog's only button closes it and does nothing else.
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.virtual_assistant_disclaimer_title)
            .setMessage(R.string.virtual_assistant_disclaimer_text)
            .setPositiveButton(R.string.generic_close, null)
            .show()
    }

    /** Back minimizes the chat; it goes on, and opens as it was. */
    override fun onBackPressed() {
        session.inputText = inputField?.text?.toString()
        // Both flags stay set in the session, which outlives this fragment.
        session.isMinimized = true
        session.wasMinimized = true
        (activity as? VirtualAssistantListener)?.onMinimizeRequested()
    }

    /** Ends the conversation at the bank and asks the customer what they thought of it. */
    fun close() {
        val session = session
        // With no id, because the chat never started or its start failed, no end call or survey
        // happens, but the activity is still told the chat closed.
        val conversationId = session.conversationId
        if (conversationId != null) {
            // The end call's result is ignored, and the survey opens without waiting for it.
            session.scope.launch { service.end(conversationId) }
            // The last answer that has a node is passed so the survey can refer to it. It is null
            // when no such answer exists.
            val node = session.conversation.value?.lastOrNull { it.nodeId != null && it.originType == OriginType.ANSWER }
            startActivity(
                Navigator.createIntent(requireContext(), CustomerServiceNavigation.FEEDBACK_ACTIVITY)
                    .putExtra("extraPostChatSurveyConversationId", conversationId)
                    .putExtra("extraPostChatSurveyLiveChat", false)
                    .putExtra("extraPostChatNodeId", node?.nodeId)
                    .putExtra("extraPostChatNodeName", node?.nodeName)
                    .putExtra("extraPostChatFeedbackLink", TdeLinkProvider.findLink("InteractionTextChatFeedback"))
            )
        }
        (activity as? VirtualAssistantListener)?.onVirtualAssistantClosed(VirtualAssistantFragment::class.java.name)
    }

    /**
     * Option values are compared with this constant in onInputSubmitted.
     */
    private companion object {
        /** An option's value that opens the bank's phone list. */
        const val PHONE_BOOK = "acmeinternal://PHONE_BOOK"
    }
}
