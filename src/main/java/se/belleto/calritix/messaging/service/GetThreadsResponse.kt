package se.belleto.calritix.messaging.service

import android.os.Parcelable
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize
import se.belleto.calritix.common.service.HttpResponse
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.core.datamodels.OperationalMessage
import se.belleto.calritix.messaging.model.FolderMessage
import se.belleto.calritix.messaging.model.MessageThread

/** A page of a folder's threads; [nextLink] fetches the next page, [currentDate] is the bank's today. */
@Parcelize
data class GetThreadsResponse(
    val threads: ArrayList<MessageThread>? = null,
    val nextLink: Link? = null,
    val currentDate: String? = null,
) : HttpResponse(), Parcelable {
    @IgnoredOnParcel
    val operationalMessages: ArrayList<OperationalMessage>? = null
}

/** A page of the sent folder's messages. */
@Parcelize
data class GetMessagesResponse(
    val messages: ArrayList<FolderMessage>? = null,
    val nextLink: Link? = null,
    val currentDate: String? = null,
) : HttpResponse(), Parcelable {
    @IgnoredOnParcel
    val operationalMessages: ArrayList<OperationalMessage>? = null
}
