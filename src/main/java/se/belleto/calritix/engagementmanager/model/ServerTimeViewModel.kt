/*
 * Fetches the bank's current time into serverTime. load requests it in the view model's scope, and
 * only a success sets the value, which is null when the response has no time. A failure keeps
 * whatever value was there before.
 */
package se.belleto.calritix.engagementmanager.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import retrofit2.http.GET
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult

data class ServerTimeResponse(val serverTime: String? = null)

interface ServerTimeService {
    @GET("servertime")
    suspend fun getServerTime(): RepoResult<ServerTimeResponse>
}

/** The bank's date and time ("2025-05-31T12:00:00"), which the expense control counts its months from. */
class ServerTimeViewModel(
    private val service: ServerTimeService = createService(ServerTimeService::class.java),
) : ViewModel() {
    val serverTime = MutableLiveData<String?>()

    fun load() {
        viewModelScope.launch { (service.getServerTime() as? RepoResult.Success)?.let { serverTime.value = it.data.serverTime } }
    }
}
