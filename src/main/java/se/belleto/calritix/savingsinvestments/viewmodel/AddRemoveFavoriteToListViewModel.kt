/*
 * Loads the customer's favourite lists from the bank as soon as it is made, and adds or removes
 * the instrument on one list. The first load and each toggle go through one request path. That
 * path sets viewState to Loading and runs the call on the IO dispatcher. It ends in Success with
 * favoriteLists replaced, or in Error with a dialog. Screens read favoriteLists once viewState
 * turns Success.
 */
package se.belleto.calritix.savingsinvestments.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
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
import okhttp3.RequestBody.Companion.toRequestBody
import se.belleto.calritix.core.network.BelletoNetworkConfig
import se.belleto.calritix.core.datamodels.error.RemoteGeneralError
import se.belleto.calritix.core.ui.ManagedViewModel
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.savingsinvestments.model.FavoriteList

/**
 * The customer's favourite lists at the bank (`savings/favorites`) and the instrument of the sheet's arguments
 * ("securityId", "instrumentMarket") put on or taken off one of them.
 */
class AddRemoveFavoriteToListViewModel(savedStateHandle: SavedStateHandle) : ViewModel(), ManagedViewModel {

    /**
     * Without "securityId" the id is empty, and the toggle path gets an empty segment there.
     */
    private val instrumentId: String = savedStateHandle["securityId"] ?: ""
    private val market: String? = savedStateHandle["instrumentMarket"]

    private val _viewState = MutableLiveData<ManagedViewState>(ManagedViewState.Loading)
    override val viewState: LiveData<ManagedViewState> = _viewState

    /** The lists as the bank last answered; null until it has. */
    var favoriteLists: List<FavoriteList>? = null
        private set

    init {
        // The load starts at construction, so viewState stays Loading until the bank first
        // answers.
        request(Request.Builder().url(BelletoNetworkConfig.resolve("savings/favorites")).build())
    }

    /** Puts the instrument on [list] when [checked], else takes it off; the bank's lists are shown afterwards. */
    fun toggleFavoriteList(list: FavoriteList, checked: Boolean) {
        val url = BelletoNetworkConfig.resolve("savings/favorites/${list.id}/instruments/$instrumentId")
        val builder = Request.Builder().url(url)
        if (checked) {
            // Adding is a PUT whose JSON body holds the market. Removing is a DELETE of the same
            // path.
            builder.put(Gson().toJson(mapOf("market" to market)).toRequestBody())
        } else {
            builder.delete()
        }
        request(builder.build())
    }

    /** Sends [request]; each answer carries the customer's lists, a refusal the bank's message. */
    private fun request(request: Request) {
        // Set on the caller's thread before the launch, so observers see Loading at once.
        _viewState.value = ManagedViewState.Loading
        viewModelScope.launch {
            _viewState.value = try {
                withContext(Dispatchers.IO) {
                    BelletoNetworkConfig.clientFactory().okHttpClient().newCall(request).execute().use { response ->
                        val json = Gson().fromJson(response.body?.string().orEmpty(), JsonObject::class.java)
                        if (response.isSuccessful) {
                            // An empty body gives a null json here and so a JsonParseException,
                            // which ends as an Error. If the answer has no favoriteLists, the
                            // field becomes null even on Success.
                            favoriteLists = Gson().fromJson(json ?: throw JsonParseException("Empty body"), Lists::class.java).favoriteLists
                            ManagedViewState.Success
                        } else {
                            // Only the first general error's message is shown. When there is none,
                            // the message is empty.
                            val message = json?.getAsJsonObject("errorMessages")?.getAsJsonArray("generalErrors")
                                ?.firstOrNull()?.asJsonObject?.get("message")?.asString.orEmpty()
                            ManagedViewState.Error(errors = listOf(RemoteGeneralError(message = message)), showDialog = true)
                        }
                    }
                }
            } catch (e: IOException) {
                // A network failure or an unreadable body shows the error dialog without a
                // message, and favoriteLists keeps its last value.
                ManagedViewState.Error(showDialog = true)
            } catch (e: JsonParseException) {
                ManagedViewState.Error(showDialog = true)
            }
        }
    }

    /**
     * Only the answer's favoriteLists field is read.
     */
    private class Lists(val favoriteLists: List<FavoriteList>?)
}
