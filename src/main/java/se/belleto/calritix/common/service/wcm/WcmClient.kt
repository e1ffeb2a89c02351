package se.belleto.calritix.common.service.wcm

import se.belleto.calritix.core.network.BelletoNetworkConfig

/** The content server (WCM) that the older screens read texts, links and phone numbers from. */
class WcmClient {

    /** The address of the content [type] at the content server. */
    fun contentUrl(type: String): String = BelletoNetworkConfig.resolve("wcm/content/$type")

    companion object {
        /** The shared client, made by the first request. */
        @JvmField
        var instance: WcmClient? = null
    }
}
