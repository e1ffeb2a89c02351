package se.belleto.calritix.feature.insurance.viewmodel

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import se.belleto.calritix.common.extensions.OkHttpExtensions
import se.belleto.calritix.common.service.HttpResponse
import se.belleto.calritix.common.service.rest.tde.TdeErrorResponse
import se.belleto.calritix.common.service.rest.tde.TdeRestCallback
import se.belleto.calritix.common.service.rest.tde.TdeRestRequest
import se.belleto.calritix.core.network.BelletoNetworkConfig
import se.belleto.calritix.feature.insurance.service.InsuranceHomeSignUpCategoriesResponse
import se.belleto.calritix.feature.insurance.service.InsuranceHomeSignUpResponse

/**
 * Loads the answers a sign-up step needs from the bank, one at a time, and hands each to its callback on
 * the main thread; the answers it keeps go to [dataModel].
 */
class InsuranceSignUpLoader(private val context: Context) {

    /** Where the loaded answers are kept for the other steps. */
    var dataModel: InsurancesDataModel? = null

    /** True while a request is under way or the loading indicator shows. */
    var isLoading = false
        private set

    /** The bank's refusal of the last change sent (a quote's renewal), shown above the step; null after a new try. */
    val editErrorResponseEvent = MutableLiveData<TdeErrorResponse?>()

    /** The bank's answer to a renewal it has kept. */
    val signUpResponse = MutableLiveData<InsuranceHomeSignUpResponse?>()

    /** Whether the step shows its loading indicator (over its list, taking the taps). */
    val liveIsLoading = MutableLiveData(false)

    /**
     * Shows the loading indicator until the next answer is handed on, read out as [message] (else
     * [title]) where given. The indicator takes every tap until then, so it offers no cancel:
     * [onCancel] is not kept.
     */
    fun show(title: CharSequence?, message: CharSequence?, onCancel: (() -> Unit)?) {
        isLoading = true
        indicatorText = message ?: title
        liveIsLoading.value = true
    }

    /** Takes the loading indicator down where no request follows. */
    fun hide() {
        isLoading = false
        liveIsLoading.value = false
    }

    /** Read out for the loading indicator while it shows. */
    var indicatorText: CharSequence? = null
        private set

    /** Sends [request]; its answer, read as [responseClass], goes to [onSuccess], a failure to [onFailure]. */
    fun <R : HttpResponse> load(
        request: TdeRestRequest,
        responseClass: Class<R>,
        onSuccess: (R) -> Unit,
        onFailure: (TdeErrorResponse) -> Unit
    ) {
        isLoading = true
        BelletoNetworkConfig.clientFactory().okHttpClient()
            .newCall(OkHttpExtensions.toOkHttpRequest(request.link, request.body))
            .enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    deliver { onFailure(TdeErrorResponse(plainText = e.message)) }
                }

                override fun onResponse(call: Call, response: Response) {
                    val body = response.use { it.body?.string().orEmpty() }
                    if (response.isSuccessful) {
                        val answer = runCatching { Gson().fromJson(body.ifBlank { "{}" }, responseClass) }.getOrElse {
                            return deliver { onFailure(TdeRestCallback.errorResponse(body).apply { httpStatusCode = response.code }) }
                        }
                        answer.httpStatusCode = response.code
                        deliver { onSuccess(answer) }
                    } else {
                        val error = TdeRestCallback.errorResponse(body)
                        error.httpStatusCode = response.code
                        deliver { onFailure(error) }
                    }
                }
            })
    }

    /** Keeps the loaded kinds of residence. */
    fun onCategoriesLoaded(response: InsuranceHomeSignUpCategoriesResponse) {
        dataModel?.categoriesResponse?.value = response
    }

    /** The kinds of residence could not be loaded: none are kept, so the next step loads them again. */
    fun onCategoriesFailed(error: TdeErrorResponse) {
        dataModel?.categoriesResponse?.value = null
    }

    private fun deliver(block: () -> Unit) {
        Handler(Looper.getMainLooper()).post {
            isLoading = false
            liveIsLoading.value = false
            block()
        }
    }
}
