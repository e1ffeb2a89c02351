package se.belleto.calritix.common.service.wcm

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import java.util.concurrent.Executors
import se.belleto.calritix.common.AwesomeFragment
import se.belleto.calritix.common.service.HttpResponse

/**
 * Carries one content (WCM) exchange from its request to the [fragment] that sent it: the answer's body is
 * read as [clazz] and handed to the fragment's handleRestResponse with [exchangeId]; a failed exchange goes
 * to its onWcmErrorResponse. A fragment that is no longer added gets nothing.
 */
class WcmCallback<R : HttpResponse>(
    private val fragment: AwesomeFragment,
    private val clazz: Class<R>,
    private val exchangeId: String,
) {

    /** Sends [request] off the main thread; returns 0. */
    fun enqueue(request: WcmRequest): Int {
        executor.execute {
            val answer: HttpResponse = try {
                val response = request.execute()
                if (response.isSuccessful) {
                    Gson().fromJson(response.body.ifBlank { "{}" }, clazz)
                } else {
                    WcmErrorResponse(response.body)
                }.also { it.httpStatusCode = response.statusCode }
            } catch (e: Exception) {
                WcmErrorResponse(e.message)
            }
            Handler(Looper.getMainLooper()).post {
                if (!fragment.isAdded) return@post
                if (answer is WcmErrorResponse) {
                    fragment.onWcmErrorResponse(answer, exchangeId)
                } else {
                    fragment.handleRestResponse(answer, exchangeId, Bundle())
                }
            }
        }
        return 0
    }

    private companion object {
        val executor = Executors.newCachedThreadPool()
    }
}
