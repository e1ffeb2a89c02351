package se.belleto.calritix.feature.openaccount.service

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.Fragment
import com.google.gson.Gson
import java.io.IOException
import java.lang.ref.WeakReference
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import se.belleto.calritix.common.AwesomeFragment
import se.belleto.calritix.common.extensions.OkHttpExtensions
import se.belleto.calritix.common.service.HttpErrorResponse
import se.belleto.calritix.common.service.HttpResponse
import se.belleto.calritix.common.service.rest.tde.TdeErrorResponse
import se.belleto.calritix.common.service.rest.tde.TdeRestCallback
import se.belleto.calritix.core.datamodels.HttpMethod
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.feature.openaccount.model.DepositProduct

/**
 * A screen of the older open-account flow that asks the bank about deposit products. Each answer comes
 * back on the main thread to [handleSuccessResponse] (by default [handleResponse]) or, when the bank
 * refuses, to [handleHttpProtocolError], with the exchange's id; a screen no longer added gets nothing.
 * The screen attached last ([attachRequestHandler]) also gets what its flow's view models ask for.
 */
interface ProductRequestHandler {

    /** Makes this screen the one its flow's requests answer to. */
    fun attachRequestHandler(context: Context) {
        attached = WeakReference(this)
    }

    fun handleSuccessResponse(response: HttpResponse?, exchangeId: String, bundledData: Bundle) =
        handleResponse(response, exchangeId, bundledData)

    fun handleResponse(response: HttpResponse?, exchangeId: String, bundledData: Bundle) = Unit

    /**
     * A refusal: the exchange has ended; the screen shows what it makes of the bank's messages, and the bank's
     * general messages (e.g. why the account can't be opened) show in the screen's error dialog.
     */
    fun handleHttpProtocolError(response: HttpErrorResponse?, exchangeId: String, bundledData: Bundle) {
        response(exchangeId, false)
        val error = response as? TdeErrorResponse
        if (!error?.errorMessages?.general.isNullOrEmpty()) (this as? AwesomeFragment)?.onErrorResponse(error, exchangeId, bundledData)
    }

    /** A result handed to the screen by a receiver; the answers of this handler come directly. */
    fun handleRequestResult(responseCode: Int, bundledData: Bundle) = Unit

    /** Marks the exchange [exchangeId] as running or ended. */
    fun response(exchangeId: String, inProgress: Boolean) {
        (this as? AwesomeFragment)?.setRequestInProgress(exchangeId, inProgress)
    }

    /** The exchange has ended: its loading shows no more. */
    fun hideLoadingOverlay(exchangeId: String, inProgress: Boolean) = response(exchangeId, inProgress)

    /** The deposit product of [productType] (e.g. ESAVING_ACCOUNT), answered as a [DepositProduct]. */
    fun requestDepositProduct(productType: String) =
        send(Link(HttpMethod.GET, "deposit/products/$productType"), null, DepositProduct::class.java, EXCHANGE_PRODUCT)

    /** The terms of [productType], answered as a [GetDepositProductTermsResponse]. */
    fun requestDepositProductTerms(productType: String) =
        send(Link(HttpMethod.GET, "deposit/products/$productType/terms"), null, GetDepositProductTermsResponse::class.java, EXCHANGE_TERMS)

    /** Sends [body] to [link]; the answer is read as [responseClass]. */
    fun <R : HttpResponse> send(link: Link, body: Any?, responseClass: Class<R>, exchangeId: String) {
        response(exchangeId, true)
        val handler = WeakReference(this)
        se.belleto.calritix.core.network.BelletoNetworkConfig.okHttpClient()
            .newCall(OkHttpExtensions.toOkHttpRequest(link, body))
            .enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    deliver(TdeErrorResponse(plainText = e.message))
                }

                override fun onResponse(call: Call, response: Response) {
                    val text = response.use { it.body?.string().orEmpty() }
                    val answer: HttpResponse = if (response.isSuccessful) {
                        Gson().fromJson(text.ifBlank { "{}" }, responseClass)
                    } else {
                        TdeRestCallback.errorResponse(text)
                    }
                    answer.httpStatusCode = response.code
                    deliver(answer)
                }

                private fun deliver(answer: HttpResponse) {
                    Handler(Looper.getMainLooper()).post { deliverNow(answer) }
                }

                private fun deliverNow(answer: HttpResponse) {
                    val target = handler.get() ?: return
                    if ((target as? Fragment)?.isAdded == false) return
                    if (answer is HttpErrorResponse) {
                        target.handleHttpProtocolError(answer, exchangeId, Bundle())
                    } else {
                        target.handleSuccessResponse(answer, exchangeId, Bundle())
                    }
                }
            })
    }

    companion object {
        const val EXCHANGE_PRODUCT = "exchangeGetDepositProduct"
        const val EXCHANGE_TERMS = "exchangeGetDepositProductTerms"
        const val EXCHANGE_VALIDATE_NAME = "exchangeValidateAccountName"
        const val EXCHANGE_CREATE_ACCOUNT = "exchangePostDepositCreateAccount"

        private var attached: WeakReference<ProductRequestHandler>? = null

        /** The screen of the flow attached last, while it lives. */
        fun attached(): ProductRequestHandler? = attached?.get()
    }
}
