package se.belleto.calritix.customerservice.model

/**
 * One row of the chat with the virtual assistant: the customer's question, the assistant's answer (its
 * [messageBlocks], or the plain [description]), one of the answer's options to tap ([action]), or a state line
 * (the assistant typing).
 */
data class ConversationItem(
    val description: String? = null,
    val originType: OriginType? = null,
    val isTypingIndicator: Boolean = false,
    val hasErrors: Boolean = false,
    val sender: String? = null,
    val action: Action? = null,
    val isFeedbackGiven: Boolean = false,
    val messageBlocks: List<MessageBlock>? = null,
    var multiMessageType: MultiMessageType? = null,
    var messageState: MessageState = MessageState.ENABLED,
    /** The assistant's node that gave this answer (the post-chat survey tells which one the chat ended at). */
    val nodeId: String? = null,
    val nodeName: String? = null,
    /** One of options of which the customer picks one. */
    val isOptional: Boolean = false,
) {
    var isFailed: Boolean = false
    var shouldAnimate: Boolean = true
    var isHidden: Boolean = false
    var isCollapsed: Boolean = false
    var isSpaced: Boolean = false
    var isRounded: Boolean = false
    var forceSpacing: Boolean = false
    val hasExternalLink: Boolean get() = action?.value?.startsWith("http") == true

    /** The text of the row, as the list shows it. */
    val text: String? get() = description

    /** Who wrote it, over the bubble. */
    val title: String? get() = sender

    /** A question the assistant could not be reached with shows an error under it. */
    val showError: Boolean get() = hasErrors || isFailed

    enum class OriginType { QUESTION, ANSWER, ANSWER_LINK, STATE_LEFT_ALIGNED, STATE_LEFT_ALIGNED_DOTS_ANIM, STATE_RIGHT_ALIGNED }

    /** Where a bubble sits in a group of bubbles of one answer. */
    enum class MultiMessageType { NONE, TOP, MIDDLE, BOTTOM }

    enum class MessageState { ENABLED, DISABLED, SELECTED }
}

/** A part of an answer: a paragraph (simple HTML), or an item of a bulleted ("listItem") or numbered ("orderedListItem") list. */
data class MessageBlock(val type: String?, val text: String?)

/**
 * An option of an answer: its [label], and the [value] sent as the customer's next question when tapped
 * (a value `acmeinternal://PHONE_BOOK` opens the bank's phone list instead). [kind] and [nodeId] are the
 * assistant's own.
 */
data class Action(val kind: Int, val label: String?, val nodeId: String?, val value: String?)
