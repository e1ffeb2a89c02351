package se.belleto.calritix.feature.messaging.model

import android.os.Parcelable
import java.io.File
import kotlinx.parcelize.Parcelize
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.messaging.service.GetBaseinfoResponse

/** The bank's message boxes: the customer's own ([personal]) and the shared ones. */
data class MessageBoxesResponse(val messageBoxes: MessageBoxes = MessageBoxes())

data class MessageBoxes(val personal: List<MessageBox> = emptyList(), val shared: List<MessageBox> = emptyList())

/** A box: its folders, and [links] self, the base info to write a new message with. */
data class MessageBox(val links: SelfLinks? = null, val messageFolders: List<MessageFolder> = emptyList())

/** A folder (INBOX, ARCHIVE, SENT); the sent folder's messages are under [messagesLink]. */
data class MessageFolder(val id: String? = null, val links: SelfLinks? = null, val messagesLink: MessagesLink? = null)

data class MessagesLink(val links: SelfLinks? = null)

data class SelfLinks(val self: Link? = null)

/** Where each folder's messages are fetched, and [canCreate] the base info of a new message. */
data class MessagesFetchLinks(
    val fetchInboxMessagesLink: Link?,
    val fetchArchiveMessagesLink: Link?,
    val fetchSentMessagesLink: Link?,
    val canCreate: Link?,
)

/** A folder's threads. */
data class ThreadsResponse(val threads: List<MessageThread>? = null)

/** A conversation in a folder, shown by its [lastMessage]. */
data class MessageThread(
    val id: String = "",
    val lastMessage: ThreadMessage = ThreadMessage(),
    val numberOfMessages: Int = 0,
    val numberOfUnread: Int = 0,
    val hasAttachment: Boolean = false,
    val links: SelfLinks? = null,
)

data class ThreadMessage(
    val id: String? = null,
    val subject: String? = null,
    val ingress: String = "",
    val fromName: String? = null,
    val sent: String = "",
    val outOfOfficeMessage: Boolean = false,
)

/** The sent folder's messages. */
data class SentMessagesResponse(val messages: List<FolderMessage> = emptyList())

data class FolderMessage(val message: SentMessage = SentMessage())

data class SentMessage(
    val id: String? = null,
    val subject: String? = null,
    val ingress: String = "",
    val toName: String? = null,
    val sent: String = "",
    val attachment: String? = null,
    val links: SelfLinks? = null,
)

/** A thread in full: its messages latest first. */
data class ThreadDetailsResponse(
    val id: String? = null,
    val subject: String? = null,
    val archived: Boolean = false,
    val messages: List<ThreadDetailsMessage> = emptyList(),
)

@Parcelize
data class ThreadDetailsMessage(
    val id: String = "",
    val subject: String? = null,
    val fromName: String? = null,
    val sent: String? = null,
    val body: String? = null,
    val outOfOfficeMessage: Boolean = false,
    val attachment: Attachment? = null,
    /** The thread the message is of, so that the message opened alone archives its thread. */
    val threadLink: Link? = null,
) : Parcelable

@Parcelize
data class Attachment(val description: String? = null, val link: Link? = null) : Parcelable

/** What the customer may do in the box, the subjects a new message may be about and the files it may carry. */
data class BaseInfoResponse(
    val canSeeMessages: Boolean = false,
    val isSoleProprietorship: Boolean = false,
    val subjects: List<MessageSubject> = emptyList(),
    val settings: GetBaseinfoResponse.Settings? = null,
)

/** A subject a new message may be about, with who at the bank takes it. */
@Parcelize
data class MessageSubject(val id: String? = null, val subject: String? = null, val recipients: List<Recipient> = emptyList()) : Parcelable

@Parcelize
data class Recipient(val id: String? = null, val name: String? = null, val description: String? = null) : Parcelable

/** A new message to the bank. */
data class NewMessageRequest(val subjectId: String?, val recipientId: String?, val body: String, val attachmentGroupId: String? = null)

/** The bank's answer to a new message: its thanks and when to expect a reply. */
data class NewMessageResponse(val message: String? = null, val replyInfo: ReplyInfo? = null)

data class ReplyInfo(val text: String? = null) {
    val description: String? get() = text
}

/** An attachment being fetched, or fetched into [file]. */
sealed class FileAttachmentDownloadState {
    data class FileAttachmentReady(val file: File) : FileAttachmentDownloadState()
}
