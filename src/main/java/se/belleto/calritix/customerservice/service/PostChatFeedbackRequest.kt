package se.belleto.calritix.customerservice.service

import se.belleto.calritix.common.service.rest.tde.TdeRestRequest
import se.belleto.calritix.core.datamodels.Link

/**
 * Sends the customer's feedback to [link] (the session's InteractionTextChatFeedback): the [channel] it is
 * about ("VA" the virtual assistant, "LC" the live chat), the [rating] and the [comment]; after a chat, the
 * assistant's [nodeId] and [nodeName] that it ended at.
 */
class PostChatFeedbackRequest(
    link: Link,
    private val channel: String,
    private val rating: String,
    private val comment: String,
    private val nodeId: String?,
    private val nodeName: String?,
) : TdeRestRequest(link) {

    override val body: Any
        get() = mapOf(
            "channelMode" to channel,
            "rating" to rating,
            "comment" to comment,
            "mainCategory" to nodeId,
            "subCategory" to nodeName,
        )
}
