package se.belleto.calritix.messaging.service

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import se.belleto.calritix.common.service.HttpResponse
import se.belleto.calritix.messaging.model.MessageLinks

/** The bank took a new message: its [message] to the customer, and when to expect an answer ([replyInfo]). */
@Parcelize
data class SendMessageResponse(
    val message: String? = null,
    val replyInfo: ReplyInfo? = null,
) : HttpResponse(), Parcelable {
    @Parcelize
    data class ReplyInfo(val text: String? = null) : Parcelable
}

/** The bank took a reply: its [message] to the customer. */
@Parcelize
data class ReplyToMessageResponse(val message: String? = null) : HttpResponse(), Parcelable

/** An announced attachment: its group and id, and where to upload its data ([uploadLinks] next link, with [uploadData]). */
data class SendAttachmentResponse(
    val attachmentGroupId: String? = null,
    val attachmentId: String? = null,
    val uploadLinks: MessageLinks? = null,
    val uploadData: Map<String, String>? = null,
) : HttpResponse()
