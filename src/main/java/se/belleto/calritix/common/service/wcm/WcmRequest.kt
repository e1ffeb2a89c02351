package se.belleto.calritix.common.service.wcm

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.StringRes
import java.net.MalformedURLException
import se.belleto.calritix.common.service.HttpServiceResponse
import se.belleto.calritix.common.service.rest.RestProtocolException
import se.belleto.calritix.core.runtime.ApplicationContext

/**
 * A request to the content server (WCM), sent off the main thread by [WcmCallback]; [actionTimestamp] is
 * when the user asked for it (0 for a request the screen makes itself). Parcelable, so a screen can keep it.
 */
abstract class WcmRequest : Parcelable {

    val actionTimestamp: Int

    constructor(actionTimestamp: Int) {
        this.actionTimestamp = actionTimestamp
    }

    constructor(data: Parcel) {
        actionTimestamp = data.readInt()
    }

    /** Sends the request and waits for its answer. */
    @Throws(MalformedURLException::class, RestProtocolException::class)
    abstract fun execute(): HttpServiceResponse

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(actionTimestamp)
    }

    override fun describeContents(): Int = 0

    companion object {
        /** The content server's address of the content type named by the string resource [resId]. */
        @JvmStatic
        fun getString(@StringRes resId: Int): String {
            val client = WcmClient.instance ?: WcmClient().also { WcmClient.instance = it }
            return client.contentUrl(ApplicationContext.context.getString(resId))
        }
    }
}
