package se.belleto.calritix.feature.transactions.category.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.core.ui.ManagedViewModel
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.core.ui.ResponseViewStateMapper
import se.belleto.calritix.engagementmanager.service.EngagementManagerService
import se.belleto.calritix.engagementmanager.service.SettingsResponse
import se.belleto.calritix.engagementmanager.service.SmallPurchaseLimitRequest
import se.belleto.calritix.engagementmanager.service.model.tde.IncomeSetting
import se.belleto.calritix.settings.consent.model.Consent

/**
 * The older expense control's settings at the bank: the small purchases' limit ([amountLiveData], which the small
 * purchases' header names as [periodOption]) and how the periods are cut ([incomeSetting]). A new limit kept by the bank
 * is told as [NavigationEvent.SettingsLoaded].
 */
class EMSettingsViewModel(
    private val service: EngagementManagerService = createService(EngagementManagerService::class.java),
) : ViewModel(), ManagedViewModel {

    sealed class NavigationEvent {
        data class SettingsLoaded(val settings: Consent? = null) : NavigationEvent()
    }

    override val viewState = MutableLiveData<ManagedViewState>()

    val navigationData = MutableLiveData<NavigationEvent>()

    val amountLiveData = MutableLiveData<Int>()

    val periodOption = MutableLiveData<Int>()

    val incomeSetting = MutableLiveData<IncomeSetting>()

    /** The number of periods the screens compare; the calendar month cuts one a month. */
    val periodCount = 1

    fun load() {
        viewState.value = ManagedViewState.Loading
        viewModelScope.launch {
            val result = service.getSettings()
            if (result is RepoResult.Success) show(result.data)
            viewState.value = ResponseViewStateMapper.toViewState(result)
        }
    }

    /** Has the bank keep [amount] as the small purchases' limit. */
    fun saveSmallPurchaseLimit(amount: Int) {
        viewState.value = ManagedViewState.Loading
        viewModelScope.launch {
            val result = service.setSmallPurchaseLimit(SmallPurchaseLimitRequest(amount))
            if (result is RepoResult.Success) show(result.data)
            viewState.value = ResponseViewStateMapper.toViewState(result)
            if (result is RepoResult.Success) navigationData.value = NavigationEvent.SettingsLoaded()
        }
    }

    private fun show(settings: SettingsResponse) {
        amountLiveData.value = settings.smallPurchaseLimit
        periodOption.value = settings.smallPurchaseLimit
        incomeSetting.value = settings.incomeSetting
    }
}
