package se.belleto.calritix.messaging.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize
import se.belleto.calritix.messaging.service.GetAttachmentResponse

/** A message of a thread, in full once it is fetched through its message link. */
@Parcelize
data class MessageDetailed(
    val id: String? = null,
    val from: String? = null,
    val date: String? = null,
    val text: String? = null,
    @SerializedName("read") val isRead: Boolean? = null,
    @SerializedName("autoReply") val isAutoReply: Boolean = false,
    val links: MessageLinks? = null,
    val attachmentLinks: MessageLinks? = null,
    var expanded: Boolean? = null,
    var loaded: Boolean = false,
) : Parcelable {
    @IgnoredOnParcel
    var attachmentResponse: GetAttachmentResponse? = null

    fun markLoaded() {
        loaded = true
    }
}

/** An attachment of a message: its [name] and the [link] that fetches the file. */
@Parcelize
data class Attachment(val name: String? = null, val link: se.belleto.calritix.core.datamodels.Link? = null) : Parcelable
