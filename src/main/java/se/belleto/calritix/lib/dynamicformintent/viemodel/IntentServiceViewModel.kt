package se.belleto.calritix.lib.dynamicformintent.viemodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import retrofit2.http.GET
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult

/** A service the customer may order through a form: the intent's [type] and [subType]. */
data class Intent(val type: String? = null, val subType: String? = null)

/**
 * The bank's answer on which services the customer may order: none at all when [intentAllowed] is
 * false. [isSuccess] is false when the bank could not be asked.
 */
data class IntentResponse(
    val intentAllowed: Boolean = false,
    val intents: List<Intent>? = null,
    val isSuccess: Boolean = true,
    val showErrorDialog: Boolean? = null,
)

interface IntentService {
    @GET("intents/v1/intents")
    suspend fun getIntents(): RepoResult<IntentResponse>
}

/** The services ([IntentResponse]) the logged-in customer may order, fetched once and shared. */
class IntentServiceViewModel : ViewModel() {

    private val service = createService(IntentService::class.java)

    private val _intentViewState = MutableLiveData<IntentResponse?>()
    val intentViewState: LiveData<IntentResponse?> = _intentViewState

    /** Asks the bank for the intents unless they are known already ([forceRefresh] asks again). */
    fun loadIntents(forceRefresh: Boolean) {
        if (!forceRefresh && _intentViewState.value != null) return
        viewModelScope.launch {
            _intentViewState.value = when (val result = service.getIntents()) {
                is RepoResult.Success -> result.data.copy(isSuccess = true)
                is RepoResult.Error -> IntentResponse(isSuccess = false)
            }
        }
    }

    /** True when the customer may order the service [type] / [subType]. */
    fun isIntentAvailable(type: String, subType: String): Boolean {
        val response = _intentViewState.value ?: return false
        return response.intentAllowed &&
            response.intents.orEmpty().any { it.type == type && it.subType == subType }
    }
}
