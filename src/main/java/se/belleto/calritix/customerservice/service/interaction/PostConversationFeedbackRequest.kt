package se.belleto.calritix.customerservice.service.interaction

/** The feedback on a conversation, as the newer feedback interface takes it. */
data class PostConversationFeedbackRequest(
    val channelMode: String,
    val rating: String,
    val comment: String,
    val mainCategory: String?,
    val subCategory: String?,
)
