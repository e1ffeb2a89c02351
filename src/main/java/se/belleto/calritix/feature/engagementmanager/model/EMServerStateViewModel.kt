package se.belleto.calritix.feature.engagementmanager.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.launch
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.core.ui.ManagedViewModel
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.core.ui.ResponseViewStateMapper
import se.belleto.calritix.engagementmanager.service.EngagementManagerService

/**
 * Whether the bank has put the profile's transactions in their categories ([navigationData]: [NavigationEvent.Ready],
 * or [NavigationEvent.Configuring] while it still works on them), and when it last did ([lastUpdated]).
 */
class EMServerStateViewModel(
    private val service: EngagementManagerService = createService(EngagementManagerService::class.java),
) : ViewModel(), ManagedViewModel {

    sealed class NavigationEvent {
        object Configuring : NavigationEvent()
        object Ready : NavigationEvent()
    }

    override val viewState = MutableLiveData<ManagedViewState>()

    val navigationData = MutableLiveData<NavigationEvent>()

    val lastUpdated = MutableLiveData<Calendar>()

    fun load() {
        viewState.value = ManagedViewState.Loading
        viewModelScope.launch {
            val result = service.getServerState()
            if (result is RepoResult.Success) {
                result.data.lastUpdated?.let { text ->
                    runCatching { SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ROOT).parse(text) }.getOrNull()
                        ?.let { date -> lastUpdated.value = Calendar.getInstance().apply { time = date } }
                }
                navigationData.value = if (result.data.status == "READY") NavigationEvent.Ready else NavigationEvent.Configuring
            }
            viewState.value = ResponseViewStateMapper.toViewState(result)
        }
    }

    /** The same as [load]: the stand-in bank categorizes as transactions come, so there is nothing to start. */
    @Suppress("UNUSED_PARAMETER")
    fun startCategorisation(force: Boolean) = load()
}
