package se.belleto.calritix.messaging.service

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import se.belleto.calritix.common.service.HttpResponse
import se.belleto.calritix.messaging.model.MessageSubject

/**
 * What a message box lets the customer do: whether new messages are blocked, and who the customer is; for a
 * new message, the [subjects] to choose from and the [settings] of its attachments.
 */
@Parcelize
data class GetBaseinfoResponse(
    val customerInfo: CustomerInfo? = null,
    val newMessageBlocked: Boolean? = null,
    val subjects: List<MessageSubject>? = null,
    val settings: Settings? = null,
) : HttpResponse(), Parcelable {
    fun isNewMessageBlocked(): Boolean = newMessageBlocked == true

    @Parcelize
    data class CustomerInfo(val soleProprietor: Boolean? = null) : Parcelable {
        fun isSoleProprietor(): Boolean = soleProprietor == true
    }

    /** What a new message may carry: at most [maxAttachments] files of at most [maxFileSize] bytes. */
    @Parcelize
    data class Settings(val maxFileSize: Int = 0, val maxAttachments: Int = 0) : Parcelable
}
