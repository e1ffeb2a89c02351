package se.belleto.calritix.messaging.service

import android.os.Parcelable
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize
import se.belleto.calritix.common.service.HttpResponse
import se.belleto.calritix.core.datamodels.OperationalMessage
import se.belleto.calritix.messaging.model.MessageDetailed
import se.belleto.calritix.messaging.model.MessageLinks

/**
 * A thread: its [messages], latest first (each without its body until fetched), and what the
 * customer may do with it (archive, unarchive, reply); [outOfOfficeLink] fetches the absence notice of the
 * bank's side, where one is set.
 */
@Parcelize
data class GetThreadResponse(
    val subject: String? = null,
    val date: String? = null,
    val messages: ArrayList<MessageDetailed>? = null,
    val archive: ThreadAction? = null,
    val unarchive: ThreadAction? = null,
    val reply: ThreadAction? = null,
    val outOfOfficeLink: se.belleto.calritix.core.datamodels.Link? = null,
) : HttpResponse(), Parcelable {
    @IgnoredOnParcel
    val operationalMessages: ArrayList<OperationalMessage>? = null

    /** Puts the fetched latest message in the place of its list entry. */
    fun setFirstMessage(message: MessageDetailed) {
        messages?.set(0, message)
    }
}

/** An action on a thread, done through its links' action link; a reply says whether it is the first. */
@Parcelize
data class ThreadAction(
    val links: MessageLinks? = null,
    val firstReply: Boolean? = null,
) : Parcelable {
    fun isFirstReply(): Boolean? = firstReply
}

/** A message in full. */
data class GetMessageResponse(val message: MessageDetailed? = null) : HttpResponse()
