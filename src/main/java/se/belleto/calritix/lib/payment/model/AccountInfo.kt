package se.belleto.calritix.lib.payment.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** A chosen account or recipient as a picking screen hands it back, with the phone number it is reached by. */
@Parcelize
data class AccountInfo(
    private val recipient: Recipient,
    private val phoneNumber: String? = null,
) : Parcelable {
    fun getRecipient(): Recipient = recipient

    fun getPhoneNumber(): String? = phoneNumber
}
