/*
 * Renames a pension at the bank and turns the answer into view states. changeAccountName sets
 * Loading, then enqueues a PUT with the new name as its body. OkHttp runs the callbacks on its own
 * thread, which reads the answer there and posts the outcome to the main looper. A success sets
 * Success and calls onVisible with true; a refusal becomes an Error carrying the bank's general
 * and field errors.
 */
package se.belleto.calritix.feature.pensionprivate.holdings.viewmodel

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.gson.Gson
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import se.belleto.calritix.common.extensions.OkHttpExtensions
import se.belleto.calritix.core.datamodels.HttpMethod
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.core.datamodels.error.RemoteErrorMessages
import se.belleto.calritix.core.network.BelletoNetworkConfig
import se.belleto.calritix.core.ui.ManagedViewModel
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.feature.pensionprivate.holdings.fragment.details.portfoliodetails.PensionDetailsUiAction

/**
 * The portfolio details page's own work: renaming the pension at the bank (`pension/holdings/{id}/name`).
 * A refusal of the bank is its [viewState]'s error, with the bank's message.
 */
class PensionHoldingsPortfolioDetailsViewModel : ViewModel(), ManagedViewModel {

    private val _viewState = MutableLiveData<ManagedViewState>(ManagedViewState.Success)
    override val viewState: LiveData<ManagedViewState> = _viewState

    private val _uiAction = MutableLiveData<PensionDetailsUiAction>()
    /** What the page is asked to do. */
    val uiAction: LiveData<PensionDetailsUiAction> = _uiAction

    /** Has the bank name the pension [accountId] [name]; once it is kept, [onVisible] is told that the page shows again. */
    fun changeAccountName(accountId: String, name: String, onVisible: (Boolean) -> Unit) {
        // The handler is bound to the main looper because LiveData's value may only be set on the
        // main thread, and the OkHttp callbacks run elsewhere.
        val main = Handler(Looper.getMainLooper())
        _viewState.value = ManagedViewState.Loading
        val link = Link(HttpMethod.PUT, "pension/holdings/$accountId/name")
        BelletoNetworkConfig.clientFactory().okHttpClient()
            .newCall(OkHttpExtensions.toOkHttpRequest(link, mapOf("name" to name)))
            .enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    main.post { _viewState.value = ManagedViewState.Error(showDialog = true) }
                }

                override fun onResponse(call: Call, response: Response) {
                    // The body is read and closed on the network thread; an IOException while
                    // reading it is handled like a failed call, with the same dialog.
                    val body = try {
                        response.use { it.body?.string().orEmpty() }
                    } catch (e: IOException) {
                        return onFailure(call, e)
                    }
                    // The error body is parsed only for a non-2xx answer; a body that is not JSON
                    // of this shape gives null through runCatching instead of throwing.
                    val errors = if (response.isSuccessful) null else runCatching {
                        Gson().fromJson(body, ErrorBody::class.java)?.errorMessages
                    }.getOrNull()
                    main.post {
                        if (response.isSuccessful) {
                            _viewState.value = ManagedViewState.Success
                            onVisible(true)
                        } else {
                            val general = errors?.generalErrors.orEmpty()
                            // showDialog is true only when the bank gave neither general nor field
                            // errors, as with an empty error body; a field error alone comes
                            // through in fieldErrors with no dialog.
                            _viewState.value = ManagedViewState.Error(
                                errors = general,
                                fieldErrors = errors?.fieldErrors.orEmpty(),
                                showDialog = general.isEmpty() && errors?.fieldErrors.isNullOrEmpty(),
                            )
                        }
                    }
                }
            })
    }

    /**
     * Gson fills this from the answer's errorMessages key; a missing key leaves it null.
     */
    private class ErrorBody(val errorMessages: RemoteErrorMessages?)
}
