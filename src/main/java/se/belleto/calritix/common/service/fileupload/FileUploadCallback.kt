package se.belleto.calritix.common.service.fileupload

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response
import se.belleto.calritix.common.AwesomeFragment
import se.belleto.calritix.common.service.HttpResponse
import se.belleto.calritix.common.service.fileupload.query.WriteMessageFileUploadRequest
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.core.network.BelletoNetworkConfig
import java.io.IOException

/**
 * Carries a file's upload to the screen that sent it: the answer (only its status code counts) goes to the
 * screen's handleRestResponse with [exchangeId], a failed connection as status 0.
 */
class FileUploadCallback<R : HttpResponse>(
    private val fragment: AwesomeFragment,
    private val responseClass: Class<R>,
    @JvmField val requestCode: Int,
    private val exchangeId: String,
    private val bundledData: Bundle,
) : Callback {

    /** Sends the file of [request] as a multipart form (the bank's [WriteMessageFileUploadRequest.uploadData] and the file). */
    fun enqueue(request: WriteMessageFileUploadRequest): Int {
        val url = Link(request.method, request.url).resolve().url
        BelletoNetworkConfig.clientFactory().okHttpClient()
            .newCall(Request.Builder().url(url).method(request.method.name, request.form(fragment.requireContext())).build())
            .enqueue(this)
        return requestCode
    }

    override fun onFailure(call: Call, e: IOException) = deliver(0)

    override fun onResponse(call: Call, response: Response) = deliver(response.use { it.code })

    private fun deliver(status: Int) {
        Handler(Looper.getMainLooper()).post {
            if (fragment.isAdded) {
                val answer = responseClass.getDeclaredConstructor().newInstance()
                answer.httpStatusCode = status
                fragment.handleRestResponse(answer, exchangeId, bundledData)
            }
        }
    }
}
