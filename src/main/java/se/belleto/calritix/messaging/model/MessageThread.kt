package se.belleto.calritix.messaging.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** A thread of a folder as the list shows it: its latest message and how many it holds. */
@Parcelize
data class MessageThread(
    val unreadCount: Int? = null,
    val messageCount: Int? = null,
    val latestMessage: Message? = null,
    val archiveLinks: MessageLinks? = null,
    val unarchiveLinks: MessageLinks? = null,
    val links: MessageLinks? = null,
) : Parcelable

/** A message as a list shows it (no body, its [ingress] only). */
@Parcelize
data class Message(
    val subject: String? = null,
    val ingress: String? = null,
    val date: String? = null,
    val senderName: String? = null,
    val recipientName: String? = null,
    val autoReply: Boolean? = null,
    val hasAttachments: Boolean? = null,
    val links: MessageLinks? = null,
) : Parcelable {
    fun isAutoReply(): Boolean = autoReply == true
}

/** A message of the sent folder. */
@Parcelize
data class FolderMessage(val message: Message? = null) : Parcelable
