package se.belleto.calritix.messaging.service

import se.belleto.calritix.common.service.HttpResponse
import se.belleto.calritix.messaging.model.Attachment

/** The attachments of a message. */
data class GetAttachmentResponse(val attachments: List<Attachment>? = null) : HttpResponse()

/** A fetched attachment: the [file], what it is and the ticket that opens it. */
data class GetAttachmentFileResponse(
    val file: java.io.File? = null,
    val description: String? = null,
    val contentType: String? = null,
    val samlTicket: String? = null,
) : HttpResponse()
