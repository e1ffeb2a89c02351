package se.belleto.calritix.common.service.rest.tde

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import se.belleto.calritix.common.AwesomeActivity
import se.belleto.calritix.common.AwesomeFragment
import se.belleto.calritix.common.extensions.OkHttpExtensions
import se.belleto.calritix.common.service.HttpResponse
import se.belleto.calritix.core.network.BelletoNetworkConfig
import se.belleto.calritix.general.model.ErrorMessages
import se.belleto.calritix.messaging.service.GetAttachmentFileResponse
import java.io.File
import java.io.IOException

/**
 * Carries one TDE exchange from its request to the screen that sent it: the answer's body is read
 * as [responseClass] and handed to the host's handleRestResponse with [exchangeId] and [bundledData];
 * a failed exchange goes to its onErrorResponse as a [TdeErrorResponse]. A host that is no longer
 * shown gets nothing.
 */
class TdeRestCallback<R : HttpResponse> private constructor(
    private val fragment: AwesomeFragment?,
    private val activity: AwesomeActivity?,
    @JvmField val responseClass: Class<R>,
    @JvmField val requestCode: Int,
    @JvmField val exchangeId: String,
) : Callback {

    constructor(host: AwesomeFragment, responseClass: Class<R>, requestCode: Int, exchangeId: String) :
        this(host, null, responseClass, requestCode, exchangeId)

    constructor(host: AwesomeActivity, responseClass: Class<R>, requestCode: Int, exchangeId: String) :
        this(null, host, responseClass, requestCode, exchangeId)

    /** The error statuses the host handles itself in its onErrorResponse (as it gets every error). */
    @JvmField
    var handledErrorCodes: IntArray? = null

    /** Handed back with the answer, for the host to tell its exchanges apart. */
    @JvmField
    val bundledData = Bundle()

    /** Sends the request; returns [requestCode]. */
    fun enqueue(request: TdeRestRequest): Int {
        BelletoNetworkConfig.clientFactory().okHttpClient()
            .newCall(OkHttpExtensions.toOkHttpRequest(request.link, request.body))
            .enqueue(this)
        return requestCode
    }

    override fun onFailure(call: Call, e: IOException) {
        deliver(TdeErrorResponse(plainText = e.message))
    }

    override fun onResponse(call: Call, response: Response) {
        if (response.isSuccessful && responseClass == GetAttachmentFileResponse::class.java) {
            // A file answer: its bytes are the file, written where the app's temporary files go; its name (the
            // description) is the one the answer's Content-Disposition gives.
            val contentType = response.header("Content-Type")?.substringBefore(';')
            val description = response.header("Content-Disposition")?.substringAfter("filename*=UTF-8''", "")
                ?.takeIf { it.isNotEmpty() }?.let { java.net.URLDecoder.decode(it, "UTF-8") }
            val file = File.createTempFile("attachment", null).apply { writeBytes(response.use { it.body?.bytes() ?: ByteArray(0) }) }
            return deliver(GetAttachmentFileResponse(file, description, contentType).apply { httpStatusCode = response.code })
        }
        val body = response.use { it.body?.string().orEmpty() }
        val answer: HttpResponse = if (response.isSuccessful) {
            runCatching<HttpResponse> { Gson().fromJson(body.ifBlank { "{}" }, responseClass) }.getOrElse { errorResponse(body) }
        } else {
            errorResponse(body)
        }
        answer.httpStatusCode = response.code
        deliver(answer)
    }

    private fun deliver(answer: HttpResponse) {
        Handler(Looper.getMainLooper()).post {
            when {
                fragment != null && fragment.isAdded -> if (answer is TdeErrorResponse) {
                    fragment.onErrorResponse(answer, exchangeId, bundledData)
                } else {
                    fragment.handleRestResponse(answer, exchangeId, bundledData)
                }
                activity != null && !activity.isFinishing -> if (answer is TdeErrorResponse) {
                    activity.onErrorResponse(answer, exchangeId, bundledData)
                } else {
                    activity.handleRestResponse(answer, exchangeId, bundledData)
                }
            }
        }
    }

    companion object {
        /** The server's `{"errorMessages": {"generalErrors": [..], "fieldErrors": [..]}}`, else the body as text. */
        fun errorResponse(body: String): TdeErrorResponse {
            val errorMessages = runCatching {
                JsonParser.parseString(body).asJsonObject.getAsJsonObject("errorMessages")?.let { messages ->
                    val lists = JsonObject()
                    messages.get("generalErrors")?.let { lists.add("general", it) }
                    messages.get("fieldErrors")?.let { lists.add("fields", it) }
                    Gson().fromJson(lists, ErrorMessages::class.java)
                }
            }.getOrNull()
            return if (errorMessages != null) TdeErrorResponse(errorMessages) else TdeErrorResponse(plainText = body)
        }
    }
}
