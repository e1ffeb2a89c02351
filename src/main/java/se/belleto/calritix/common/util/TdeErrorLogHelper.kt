/*
 * Reports client errors to the server. logError wraps a stack trace and tag with the app name and
 * version into a payload. sendErrorLog then posts that payload asynchronously through OkHttp.
 */
package se.belleto.calritix.common.util

import se.sparbankerna.calritix.R
import se.belleto.calritix.common.TdeLinkProvider
import se.belleto.calritix.common.extensions.OkHttpExtensions
import se.belleto.calritix.core.network.OkHttpFireAndForgetNetworkCallback
import se.belleto.calritix.core.network.BelletoNetworkConfig
import se.belleto.calritix.core.network.model.TdeErrorLogPayload
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.util.VersionUtil

object TdeErrorLogHelper {

    @JvmStatic
    fun logError(tag: String?, stacktrace: String) {
        val context = ApplicationContext.context!!
        val app = context.getString(R.string.useragent_appname)
        val versionString = VersionUtil.getVersionName(false)
        sendErrorLog(TdeErrorLogPayload(app, 16, versionString, stacktrace, tag))
    }

    @JvmStatic
    fun sendErrorLog(payload: TdeErrorLogPayload) {
        // If no link named LoggingClientError is found, the report is dropped without notice.
        // Because the call is enqueued, the caller never waits for the response.
        TdeLinkProvider.findLink("LoggingClientError")?.let { link ->
            BelletoNetworkConfig.clientFactory().okHttpClient()
                    .newCall(OkHttpExtensions.toOkHttpRequest(link, payload))
                    .enqueue(OkHttpFireAndForgetNetworkCallback)
        }
    }

}
