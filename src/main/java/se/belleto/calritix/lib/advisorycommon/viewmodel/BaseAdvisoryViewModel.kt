package se.belleto.calritix.lib.advisorycommon.viewmodel

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import com.google.gson.Gson
import com.google.gson.JsonParser
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import se.belleto.calritix.common.extensions.OkHttpExtensions
import se.belleto.calritix.common.service.HttpResponse
import se.belleto.calritix.common.service.rest.tde.TdeErrorResponse
import se.belleto.calritix.common.service.rest.tde.TdeRestRequest
import se.belleto.calritix.core.network.BelletoNetworkConfig

/**
 * The state of an advisory flow shared by its screens: the pages it sends them to ([events]) and the
 * requests it makes to the bank.
 */
abstract class BaseAdvisoryViewModel : ViewModel() {

    sealed class Event {
        /** Go to the page the advisory names by [viewId] (and [extra] where one id has several pages). */
        class Navigate(val viewId: String?, val extra: String?) : Event()
        object ErrorCancelled : Event()
        object Complete : Event()
    }

    /** Each event is handed to one observer once: a page that comes back does not repeat it. */
    val events: LiveData<Event> = OneShotLiveData()

    /** Set when a page is sent, cleared by the screen that navigates to it. */
    var canNavigate = false

    protected fun sendEvent(event: Event) {
        if (event is Event.Navigate) {
            canNavigate = true
        }
        (events as OneShotLiveData).value = event
    }

    /** Goes on from the page showing; [answerId] and [extra] name a choice made on it, if any. */
    abstract fun onContinue(answerId: String? = null, extra: String? = null)

    /**
     * Sends [request] and hands its answer, read as [responseClass], to [onSuccess], or a failure to
     * [onError], on the main thread.
     */
    fun <R : HttpResponse> executeRequest(
        request: TdeRestRequest,
        responseClass: Class<R>,
        onError: (TdeErrorResponse) -> Unit,
        onSuccess: (R) -> Unit,
    ) {
        val main = Handler(Looper.getMainLooper())
        BelletoNetworkConfig.clientFactory().okHttpClient()
            .newCall(OkHttpExtensions.toOkHttpRequest(request.link, request.body))
            .enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    main.post { onError(TdeErrorResponse(plainText = e.message)) }
                }

                override fun onResponse(call: Call, response: Response) {
                    val body = response.use { it.body?.string().orEmpty() }
                    val code = response.code
                    main.post {
                        if (code in 200..299) {
                            val answer = Gson().fromJson(body.ifBlank { "{}" }, responseClass)
                            answer.httpStatusCode = code
                            onSuccess(answer)
                        } else {
                            onError(TdeErrorResponse(plainText = errorText(body)).also { it.httpStatusCode = code })
                        }
                    }
                }
            })
    }

    /** The first message of the bank's `{"errorMessages": {"generalErrors" | "fieldErrors": [{message}]}}`, else [body]. */
    private fun errorText(body: String): String = runCatching {
        val messages = JsonParser.parseString(body).asJsonObject.getAsJsonObject("errorMessages")
        listOf("generalErrors", "fieldErrors").firstNotNullOfOrNull { name ->
            messages.getAsJsonArray(name)?.firstOrNull()?.asJsonObject?.get("message")?.asString
        }
    }.getOrNull() ?: body

    private class OneShotLiveData : MutableLiveData<Event>() {
        private var pending = false

        override fun observe(owner: LifecycleOwner, observer: Observer<in Event>) {
            super.observe(owner) { event ->
                if (pending) {
                    pending = false
                    observer.onChanged(event)
                }
            }
        }

        override fun setValue(value: Event?) {
            pending = true
            super.setValue(value)
        }
    }
}
