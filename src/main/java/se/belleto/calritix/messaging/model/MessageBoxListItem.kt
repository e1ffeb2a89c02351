package se.belleto.calritix.messaging.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** A row of the message box: a thread (inbox, archive) or a message of the sent folder. */
@Parcelize
data class MessageBoxListItem(
    var thread: MessageThread? = null,
    var folderMessage: FolderMessage? = null,
) : Parcelable {
    /** The message the row shows: the thread's latest, or the sent message. */
    val message: Message?
        get() = thread?.latestMessage ?: folderMessage?.message

    fun hasAttachments(): Boolean? = message?.hasAttachments
}
