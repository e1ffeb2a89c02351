package se.belleto.calritix.messaging.service

import se.belleto.calritix.common.service.rest.tde.TdeRestRequest
import se.belleto.calritix.core.datamodels.Link

/** Sends a new message to [recipientId] about [subjectId], with the attachments of [attachmentGroupId] (if any). */
class SendMessageRequest(
    link: Link,
    private val recipientId: String,
    private val messageBody: String?,
    private val subjectId: String?,
    private val attachmentGroupId: String?,
) : TdeRestRequest(link) {
    override val body: Any
        get() = mapOf(
            "recipientId" to recipientId,
            "body" to messageBody,
            "subjectId" to subjectId,
            "attachmentGroupId" to attachmentGroupId,
        )
}

/** A reply to a thread, through the thread's reply link. */
class ReplyToMessageRequest(
    private val messageBody: String?,
    private val attachmentGroupId: String?,
    link: Link,
) : TdeRestRequest(link) {
    override val body: Any
        get() = mapOf("body" to messageBody, "attachmentGroupId" to attachmentGroupId)
}

/** Announces a file to attach ([name], [contentType]) to the attachments of [attachmentGroupId] (a new group when null). */
class SendAttachmentRequest(
    link: Link,
    private val contentType: String?,
    private val name: String?,
    private val attachmentGroupId: String?,
) : TdeRestRequest(link) {
    override val body: Any
        get() = mapOf("contentType" to contentType, "name" to name, "attachmentGroupId" to attachmentGroupId)
}
