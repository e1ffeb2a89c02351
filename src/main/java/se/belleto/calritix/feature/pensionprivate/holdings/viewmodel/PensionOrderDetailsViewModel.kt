/*
 * Deletes one order through the first DELETE link among the order's links and reports the outcome
 * in two LiveData values. `viewState` carries loading, success or error, the error holding the
 * bank's general error messages when the answer has them. `deleted` is set only on a successful
 * answer, so a screen can react to the deletion apart from the view state. The call runs on
 * OkHttp's thread, and both values are set only from the main-thread handler.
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

/**
 * An order's page: [deleteOrder] has the bank delete the order through its DELETE link. A refusal of the bank is
 * [viewState]'s error, with the bank's message; [deleted] is [ManagedViewState.Success] once the order is gone.
 */
class PensionOrderDetailsViewModel : ViewModel(), ManagedViewModel {

    /**
     * Starts at Success, since nothing loads until a delete is asked for.
     */
    private val _viewState = MutableLiveData<ManagedViewState>(ManagedViewState.Success)
    override val viewState: LiveData<ManagedViewState> = _viewState

    /**
     * Holds no value until a delete succeeds; it is never set to an error.
     */
    private val _deleted = MutableLiveData<ManagedViewState>()
    val deleted: LiveData<ManagedViewState> = _deleted

    fun deleteOrder(links: List<Link>?) {
        // A null list or one without a DELETE link ends the call here with no change of state.
        val link = links?.firstOrNull { it.method == HttpMethod.DELETE } ?: return
        val main = Handler(Looper.getMainLooper())
        // Set directly, so `deleteOrder` must be called on the main thread.
        _viewState.value = ManagedViewState.Loading
        BelletoNetworkConfig.clientFactory().okHttpClient()
            .newCall(OkHttpExtensions.toOkHttpRequest(link, null))
            .enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    main.post { _viewState.value = ManagedViewState.Error(showDialog = true) }
                }

                override fun onResponse(call: Call, response: Response) {
                    val body = try {
                        // `use` closes the response; a read failure is sent to `onFailure`, so it
                        // shows the same dialog as a failed call.
                        response.use { it.body?.string().orEmpty() }
                    } catch (e: IOException) {
                        return onFailure(call, e)
                    }
                    // The body is parsed only for a refused request; a body that does not parse
                    // gives null errors.
                    val errors = if (response.isSuccessful) null else runCatching {
                        Gson().fromJson(body, ErrorBody::class.java)?.errorMessages?.generalErrors
                    }.getOrNull()
                    main.post {
                        if (response.isSuccessful) {
                            _viewState.value = ManagedViewState.Success
                            _deleted.value = ManagedViewState.Success
                        } else {
                            // For example, a refusal whose body lists two general errors gives
                            // Error with those two and no dialog. A refusal with an unreadable
                            // body gives Error with an empty list and `showDialog` true, the
                            // generic dialog.
                            _viewState.value = ManagedViewState.Error(
                                errors = errors.orEmpty(),
                                showDialog = errors.isNullOrEmpty(),
                            )
                        }
                    }
                }
            })
    }

    /**
     * Only `errorMessages` is read from the refusal's JSON.
     */
    private class ErrorBody(val errorMessages: RemoteErrorMessages?)
}
