/*
 * Sends the typed list name to the bank as a POST and reports the outcome through viewState and
 * created. createFavoriteList stores itself as pendingAction, so the error dialog's retry can
 * repeat it. It clears pendingAction and sets created to true only on success. When the bank
 * refuses, the Error carries its general and field errors. A network failure gives an Error with a
 * dialog. The factory makes the view model without using the fragment it is given.
 */
package se.belleto.calritix.savingsinvestments.viewmodel

import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import se.belleto.calritix.core.datamodels.error.RemoteFieldError
import se.belleto.calritix.core.datamodels.error.RemoteGeneralError
import se.belleto.calritix.core.network.BelletoNetworkConfig
import se.belleto.calritix.core.ui.ManagedViewModel
import se.belleto.calritix.core.ui.ManagedViewState

/**
 * The customer's first favourite list: the name typed, sent to the bank (`POST savings/favorites`); [created] tells
 * that the bank has made it. The bank's refusal of the name comes as the field error of "name".
 */
class CreateFirstFavoriteListViewModel : ViewModel(), ManagedViewModel {

    /**
     * Starts as Success, so nothing shows as loading until the first send.
     */
    private val _viewState = MutableLiveData<ManagedViewState>(ManagedViewState.Success)
    override val viewState: LiveData<ManagedViewState> = _viewState

    private val _created = MutableLiveData<Boolean>(false)
    val created: LiveData<Boolean> = _created

    /** The name typed so far. */
    var listName: String = ""

    /** What the network error dialog's retry repeats. */
    var pendingAction: Runnable? = null

    fun createFavoriteList() {
        // A call made while isViewStateLoading() holds sends nothing and leaves pendingAction as
        // it was.
        if (isViewStateLoading()) return
        // Stored before the request, so that a failure leaves a retry in place. refresh goes
        // through the same call.
        pendingAction = Runnable { createFavoriteList() }
        _viewState.value = ManagedViewState.Loading
        // The body is {"name": listName} as it stands now; typing after this does not change the
        // request in flight.
        val request = Request.Builder().url(BelletoNetworkConfig.resolve("savings/favorites"))
            .post(Gson().toJson(mapOf("name" to listName)).toRequestBody()).build()
        viewModelScope.launch {
            _viewState.value = try {
                withContext(Dispatchers.IO) {
                    BelletoNetworkConfig.clientFactory().okHttpClient().newCall(request).execute().use { response ->
                        if (response.isSuccessful) {
                            ManagedViewState.Success
                        } else {
                            val body = response.body?.string().orEmpty()
                            // An error body that is not JSON gives a null json. The result is then
                            // an Error with empty error lists, not a thrown exception.
                            val json = try {
                                Gson().fromJson(body, JsonObject::class.java)
                            } catch (e: JsonParseException) {
                                null
                            }
                            // Each array is mapped element by element. For example, an answer with
                            // only fieldErrors gives an empty errors list and its field errors,
                            // e.g. the one for "name".
                            val messages = json?.getAsJsonObject("errorMessages")
                            ManagedViewState.Error(
                                errors = messages?.getAsJsonArray("generalErrors").orEmpty()
                                    .map { Gson().fromJson(it, RemoteGeneralError::class.java) },
                                fieldErrors = messages?.getAsJsonArray("fieldErrors").orEmpty()
                                    .map { Gson().fromJson(it, RemoteFieldError::class.java) }
                            )
                        }
                    }
                }
            } catch (e: IOException) {
                // Only IOException is caught here, since the parse of the error body handles its
                // own JsonParseException.
                ManagedViewState.Error(showDialog = true)
            }
            // This runs on the main thread after viewState is set. On Error, pendingAction is kept
            // for the retry and created stays false.
            if (_viewState.value == ManagedViewState.Success) {
                pendingAction = null
                _created.value = true
            }
        }
    }

    /** Sends the name again. */
    fun refresh() = createFavoriteList()

    /**
     * A missing array becomes an empty list, so the maps above need no null checks.
     */
    private fun com.google.gson.JsonArray?.orEmpty(): List<com.google.gson.JsonElement> = this?.toList() ?: emptyList()
}

/** The factory of [CreateFirstFavoriteListViewModel] for the first list's screen. */
class CreateFirstFavoriteListViewModelFactory(@Suppress("UNUSED_PARAMETER") fragment: Fragment) : ViewModelProvider.Factory {
    /**
     * The cast holds only when CreateFirstFavoriteListViewModel is asked for; any requested class
     * gets this view model.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = CreateFirstFavoriteListViewModel() as T
}
