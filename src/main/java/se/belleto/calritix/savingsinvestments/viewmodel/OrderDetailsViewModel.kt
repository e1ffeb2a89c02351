/*
 * Deletes a fund order at the bank with a direct DELETE call, run off the main thread. A
 * successful answer sets orderDeleted to true. A refusal puts the bank's first general error
 * message into deleteRefusal, which stays there until refusalShown clears it. A connection or
 * parse failure becomes an error state with a dialog. The state starts as Success, so no spinner
 * shows before the first request.
 */
package se.belleto.calritix.savingsinvestments.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.Request
import se.belleto.calritix.core.network.BelletoNetworkConfig
import se.belleto.calritix.core.ui.ManagedViewModel
import se.belleto.calritix.core.ui.ManagedViewState

/** The deletion of a fund order at the bank (`DELETE savings/orders/funds/{orderId}`). */
class OrderDetailsViewModel : ViewModel(), ManagedViewModel {

    private val _viewState = MutableLiveData<ManagedViewState>(ManagedViewState.Success)
    override val viewState: LiveData<ManagedViewState> = _viewState

    private val _orderDeleted = MutableLiveData(false)
    /** True once the bank has deleted the order. */
    val orderDeleted: LiveData<Boolean> = _orderDeleted

    private val _deleteRefusal = MutableLiveData<String?>(null)
    /** The bank's message when it refused the deletion; null once shown. */
    val deleteRefusal: LiveData<String?> = _deleteRefusal


    fun confirmDeleteOrder(orderId: Double?) {
        // The id arrives as a Double and is truncated to a Long for the path: 4711.0 becomes 4711.
        // A null id does nothing and leaves the state unchanged.
        val id = orderId?.toLong() ?: return
        _viewState.value = ManagedViewState.Loading
        viewModelScope.launch {
            try {
                val refusal = withContext(Dispatchers.IO) {
                    val request = Request.Builder()
                        .url(BelletoNetworkConfig.resolve("savings/orders/funds/$id"))
                        .delete()
                        .build()
                    // execute blocks, hence the IO dispatcher around it. use closes the response
                    // whatever the outcome.
                    BelletoNetworkConfig.clientFactory().okHttpClient().newCall(request).execute().use { response ->
                        if (response.isSuccessful) {
                            // Null is the only value that means the order was deleted.
                            null
                        } else {
                            // Reads errorMessages.generalErrors[0].message. A missing piece gives
                            // an empty text rather than null, so any non-successful answer still
                            // counts as a refusal and never as a deletion.
                            Gson().fromJson(response.body?.string().orEmpty(), JsonObject::class.java)
                                ?.getAsJsonObject("errorMessages")?.getAsJsonArray("generalErrors")
                                ?.firstOrNull()?.asJsonObject?.get("message")?.asString.orEmpty()
                        }
                    }
                }
                // Loading ends before the outcome is published, so the spinner is gone when the
                // dialog or the navigation reacts.
                _viewState.value = ManagedViewState.Success
                if (refusal == null) _orderDeleted.value = true else _deleteRefusal.value = refusal
            } catch (e: IOException) {
                _viewState.value = ManagedViewState.Error(showDialog = true)
            } catch (e: JsonParseException) {
                _viewState.value = ManagedViewState.Error(showDialog = true)
            }
        }
    }


    /**
     * Clearing the message stops an observer that attaches again, for example after rotation, from
     * showing the same refusal twice.
     */
    fun refusalShown() {
        _deleteRefusal.value = null
    }
}
