package se.belleto.calritix.messaging.service

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import se.belleto.calritix.common.service.HttpResponse

/** What a message box lets the customer do: whether new messages are blocked, and who the customer is. */
@Parcelize
data class GetBaseinfoResponse(
    val customerInfo: CustomerInfo? = null,
    val newMessageBlocked: Boolean? = null,
) : HttpResponse(), Parcelable {
    fun isNewMessageBlocked(): Boolean = newMessageBlocked == true

    @Parcelize
    data class CustomerInfo(val soleProprietor: Boolean? = null) : Parcelable {
        fun isSoleProprietor(): Boolean = soleProprietor == true
    }
}
