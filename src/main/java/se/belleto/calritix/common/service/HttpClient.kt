package se.belleto.calritix.common.service

import java.io.IOException
import java.net.URL
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import se.belleto.calritix.common.service.rest.RestProtocolException
import se.belleto.calritix.core.datamodels.HttpMethod
import se.belleto.calritix.core.network.BelletoNetworkConfig
import se.belleto.calritix.core.network.EndpointType

/** The older screens' blocking requests (the WCM content requests), sent through the app's HTTP client. */
object HttpClient {

    /** A request of [method] to [url], with the JSON [body] (null for none), for the server [endpointType]. */
    @JvmStatic
    fun createRequest(body: String?, url: URL, method: HttpMethod, endpointType: EndpointType): Request =
        Request.Builder()
            .url(url)
            .method(method.name, body?.toRequestBody("application/json".toMediaType()))
            .tag(EndpointType::class.java, endpointType)
            .build()

    /**
     * Sends [request] and waits for the answer (call it off the main thread). [headers] are added to it;
     * [readBody] false leaves the body unread.
     */
    @JvmStatic
    @Throws(RestProtocolException::class)
    fun send(request: Request, headers: Map<String, String>?, readBody: Boolean): HttpServiceResponse {
        val withHeaders = request.newBuilder().apply { headers?.forEach { (name, value) -> header(name, value) } }.build()
        return try {
            BelletoNetworkConfig.okHttpClient().newCall(withHeaders).execute().use { response ->
                HttpServiceResponse(response.code, if (readBody) response.body?.string().orEmpty() else "")
            }
        } catch (e: IOException) {
            throw RestProtocolException(e.message, e)
        }
    }
}
