package se.belleto.calritix.common.extensions

import com.google.gson.Gson
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import se.belleto.calritix.core.datamodels.HttpMethod
import se.belleto.calritix.core.datamodels.Link

/**
 * Builds OkHttp requests for server links.
 */
object OkHttpExtensions {

    private val json = "application/json; charset=utf-8".toMediaType()

    /**
     * The request of the link, at its address made absolute against the bank server, with its
     * method; a payload goes as the JSON body (an empty one for a changing method without payload).
     */
    @JvmStatic
    fun toOkHttpRequest(link: Link, payload: Any?): Request {
        val body = when {
            payload != null -> Gson().toJson(payload).toRequestBody(json)
            link.method == HttpMethod.GET -> null
            else -> "".toRequestBody(json)
        }
        return Request.Builder()
            .url(link.copy().resolve().url)
            .method(link.method.name, body)
            .build()
    }
}
