package se.belleto.calritix.messaging.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import se.belleto.calritix.core.datamodels.Link

/**
 * The links the bank gives with a message box, folder, thread or message: [primaryLink] opens it,
 * [nextLink] pages on (or archives, for a thread's archive links), [updateLink] marks a message
 * read, [messageLink] fetches a message in full and [actionLink] does a thread's action.
 */
@Parcelize
data class MessageLinks(
    val primaryLink: Link? = null,
    val nextLink: Link? = null,
    val updateLink: Link? = null,
    val messageLink: Link? = null,
    val actionLink: Link? = null,
) : Parcelable
