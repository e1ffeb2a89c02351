package se.belleto.calritix.messaging.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** A message box of the customer: its folders (inbox, sent, archive) and its own link. */
@Parcelize
data class MessageBox(
    val folders: ArrayList<MessageFolder>? = null,
    val links: MessageLinks? = null,
) : Parcelable

/** A folder of a message box, by [id] (INBOX, SENT, ARCHIVE). */
@Parcelize
data class MessageFolder(
    val id: String? = null,
    val links: MessageLinks? = null,
    val pagingLinks: MessageLinks? = null,
) : Parcelable
