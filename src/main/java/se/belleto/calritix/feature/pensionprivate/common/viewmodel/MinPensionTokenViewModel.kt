/*
 * Fetches a single sign-on token for Min Pension over HTTP and hands it to the screen on the main
 * thread. fetchToken sets loading, looks up the link and enqueues the request. Every outcome (no
 * link, a failed call or an answer) ends in deliver, which clears loading and sets both samlToken
 * and tokenResult. release clears only samlToken, so tokenResult keeps its last value.
 */
package se.belleto.calritix.feature.pensionprivate.common.viewmodel

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.google.gson.Gson
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import se.belleto.calritix.common.TdeLinkProvider
import se.belleto.calritix.common.extensions.OkHttpExtensions
import se.belleto.calritix.common.service.rest.tde.query.SamlTokenRequest
import se.belleto.calritix.common.service.rest.tde.query.SamlTokenResponse
import se.belleto.calritix.core.network.BelletoNetworkConfig

/**
 * Fetches the single sign-on token that opens Min Pension signed on. [tokenResult] is set after
 * every fetch, with the token or with null where the bank gave none; [samlToken] keeps the token
 * until it is used.
 */
class MinPensionTokenViewModel(private val context: Context) : ViewModel() {

    var samlToken: SamlTokenResponse? = null

    private val _tokenResult = MutableLiveData<SamlTokenResponse?>()
    val tokenResult: LiveData<SamlTokenResponse?> = _tokenResult

    private val _loading = MutableLiveData(false)
    /** Whether a token is being fetched. */
    val loading: LiveData<Boolean> = _loading

    fun fetchToken() {
        _loading.value = true
        val link = TdeLinkProvider.getLink(ISSUE_SAML_TOKEN)
        if (link == null) {
            // Without a link no request is made, yet loading still ends and observers receive
            // null.
            deliver(null)
            return
        }
        val request = SamlTokenRequest(link, SamlTokenRequest.SystemId.MINPENSION)
        BelletoNetworkConfig.clientFactory().okHttpClient()
            .newCall(OkHttpExtensions.toOkHttpRequest(request.link, request.body))
            .enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) = deliver(null)

                override fun onResponse(call: Call, response: Response) {
                    val body = try {
                        // use closes the response. A missing body becomes an empty string, which
                        // yields no token.
                        response.use { it.body?.string().orEmpty() }
                    } catch (e: IOException) {
                        // A body that cannot be read is handled the same way as a failed call.
                        return onFailure(call, e)
                    }
                    // A status outside the success range, JSON that cannot be parsed, or a token
                    // without an access token all deliver null.
                    deliver(
                        if (response.isSuccessful) {
                            runCatching { Gson().fromJson(body, SamlTokenResponse::class.java) }.getOrNull()
                                ?.takeIf { it.accessToken != null }
                        } else {
                            null
                        }
                    )
                }
            })
    }

    /** Forgets the token, used or not. */
    fun release() {
        samlToken = null
    }

    private fun deliver(token: SamlTokenResponse?) {
        // OkHttp calls back on its own threads, and a LiveData value may be set directly only on
        // the main thread, hence the post.
        Handler(Looper.getMainLooper()).post {
            samlToken = token
            _loading.value = false
            _tokenResult.value = token
        }
    }

    /**
     * The view model is built with the application context, so it holds no reference to the
     * activity.
     */
    class Factory(private val context: Context) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            MinPensionTokenViewModel(context.applicationContext) as T
    }

    companion object {
        private const val ISSUE_SAML_TOKEN = "IssueSamlToken"
    }
}
