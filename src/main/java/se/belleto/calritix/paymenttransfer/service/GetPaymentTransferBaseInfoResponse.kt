package se.belleto.calritix.paymenttransfer.service

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson
import se.belleto.calritix.common.service.rest.tde.TdeRestResponse
import se.belleto.calritix.lib.payment.model.BaseInfoAccountGroup
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.lib.payment.model.NotAllowedMessage
import se.belleto.calritix.lib.payment.model.Status

/**
 * The payment base info as the payment service agreement reads it: whether the customer [isEligible] to activate
 * the service, its [status], the bank's [notAllowedMessage] when not, and the [postLink] that orders it.
 */
class GetPaymentTransferBaseInfoResponse : TdeRestResponse(), Parcelable {
    val isEligible: Boolean? = null
    val status: Status? = null
    val notAllowedMessage: NotAllowedMessage? = null
    val postLink: Link? = null

    /** The accounts a transfer may be made from and to, by group (a deposit's base info). */
    val accountGroups: ArrayList<BaseInfoAccountGroup>? = null

    override fun describeContents(): Int = 0

    /** Kept across recreation as the bank's JSON. */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(Gson().toJson(this))
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<GetPaymentTransferBaseInfoResponse> {
            override fun createFromParcel(source: Parcel): GetPaymentTransferBaseInfoResponse =
                Gson().fromJson(source.readString(), GetPaymentTransferBaseInfoResponse::class.java)

            override fun newArray(size: Int): Array<GetPaymentTransferBaseInfoResponse?> = arrayOfNulls(size)
        }
    }
}
