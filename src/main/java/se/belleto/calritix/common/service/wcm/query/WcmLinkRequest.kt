/*
 * Fetches the bank's links from the content server as a GET. WcmCallback runs execute off the main
 * thread, and CREATOR rebuilds a kept request from its parcel.
 */
package se.belleto.calritix.common.service.wcm.query

import android.os.Parcel
import android.os.Parcelable
import java.net.URL
import se.belleto.calritix.common.service.HttpClient
import se.belleto.calritix.common.service.HttpServiceResponse
import se.belleto.calritix.common.service.wcm.WcmRequest
import se.belleto.calritix.core.datamodels.HttpMethod
import se.belleto.calritix.core.network.EndpointType
import se.sparbankerna.calritix.R

/** Fetches the bank's links ([WcmLinkResponse]) from the content server. */
class WcmLinkRequest : WcmRequest {

    constructor(actionTimestamp: Int) : super(actionTimestamp)

    constructor(data: Parcel) : super(data)

    /**
     * The address comes from WcmRequest.getString, which creates the shared WcmClient on first use
     * and resolves the content type named by wcm_link_type.
     */
    override fun execute(): HttpServiceResponse =
        HttpClient.send(HttpClient.createRequest(null, URL(getString(R.string.wcm_link_type)), HttpMethod.GET, EndpointType.Wcm), null, true)

    /**
     * Only actionTimestamp travels in the parcel, read back by WcmRequest's Parcel constructor.
     */
    companion object CREATOR : Parcelable.Creator<WcmLinkRequest> {
        override fun createFromParcel(source: Parcel) = WcmLinkRequest(source)
        override fun newArray(size: Int) = arrayOfNulls<WcmLinkRequest>(size)
    }
}
