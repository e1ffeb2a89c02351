package se.belleto.calritix.feature.subscriptionmanager.view

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.core.ui.ManagedViewModel
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.feature.subscriptionmanager.activity.AndromedaSMAction
import se.belleto.calritix.feature.subscriptionmanager.activity.LoadUrlAction
import se.belleto.calritix.feature.subscriptionmanager.model.AgreementResponse
import se.belleto.calritix.feature.subscriptionmanager.model.GetBaseInfoResponse

/**
 * The subscription manager over the bank's own endpoints: [baseInfo] (whether the customer has the agreement), the
 * activation ([fetchStatus], after which [agreed] is true) and the deactivation ([deactivateSubscription], after
 * which [deactivated] is true). A refusal of the bank is the error state. Its own page: [state] ([load] asks the bank
 * which page to show).
 */
class SubscriptionManagerAndromedaViewModel(
    private val service: SubscriptionManagerService = createService(SubscriptionManagerService::class.java),
) : ViewModel(), ManagedViewModel {

    private val _viewState = MutableLiveData<ManagedViewState>()
    override val viewState: LiveData<ManagedViewState> = _viewState

    val baseInfo = MutableLiveData<GetBaseInfoResponse?>()
    val agreed = MutableLiveData<Boolean?>()
    val agreement = MutableLiveData<AgreementResponse?>()
    val isLoading = MutableLiveData(false)

    /** True once the bank has deactivated the agreement. */
    val deactivated = MutableLiveData(false)

    /** True when the customer leaves the screen by its toolbar. */
    val closed = MutableLiveData(false)

    private val _state = MutableLiveData<AndromedaSMAction>()
    val state: LiveData<AndromedaSMAction> = _state

    private fun <T> call(request: suspend () -> RepoResult<T>, onSuccess: (T) -> Unit) {
        _viewState.value = ManagedViewState.Loading
        isLoading.value = true
        viewModelScope.launch {
            val result = request()
            isLoading.value = false
            when (result) {
                is RepoResult.Success -> {
                    _viewState.value = ManagedViewState.Success
                    onSuccess(result.data)
                }
                is RepoResult.Error -> _viewState.value = ManagedViewState.Error(showDialog = true)
            }
        }
    }

    fun getBaseInfo() = call({ service.getBaseInfo() }) { baseInfo.value = it }

    /** Shows the subscription manager's page that the bank gives. */
    fun load() = call({ service.getBaseInfo() }) { info ->
        baseInfo.value = info
        info.url?.let { _state.value = LoadUrlAction(it) }
    }

    fun fetchAgreement() = call({ service.getAgreement() }) { agreement.value = it }

    /** Activates the agreement at the bank; [agreed] tells that it is active. */
    fun fetchStatus() = call({ service.activate() }) { agreed.value = it.active }

    fun deactivateSubscription() = call({ service.deactivate() }) { deactivated.value = !it.active }

    /** The toolbar of the deactivation shows the bank's agreement. */
    fun getToolbarConfig() = fetchAgreement()

    fun goBack() {
        closed.value = true
    }
}
