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
import se.belleto.calritix.feature.subscriptionmanager.activity.Action
import se.belleto.calritix.feature.subscriptionmanager.activity.CloseWebViewAction
import se.belleto.calritix.feature.subscriptionmanager.activity.LoadUrlAction
import se.belleto.calritix.feature.subscriptionmanager.model.AgreementResponse

/**
 * The subscription manager over the bank's links: the agreement of a link ([fetchAgreement]), its activation through
 * the agreement's next link ([fetchNextLink], after which [agreed] is true), the agreement's [status]
 * ([loadAgreementStatus]; [hasConsented] once it is active) and the pages its links name ([fetchLink]). Its own
 * page: [state] says which page to show ([load] asks the bank, [loadUrl] names it) and when the page is left ([close]).
 */
class SubscriptionManagerViewModel(
    private val service: SubscriptionManagerService = createService(SubscriptionManagerService::class.java),
) : ViewModel(), ManagedViewModel {

    private val _viewState = MutableLiveData<ManagedViewState>()
    override val viewState: LiveData<ManagedViewState> = _viewState

    val agreement = MutableLiveData<AgreementResponse?>()
    val agreed = MutableLiveData<Boolean?>()
    val status = MutableLiveData<Any?>()
    val error = MutableLiveData<Any?>()
    val isLoading = MutableLiveData(false)
    val loggedInEvent = MutableLiveData<Any?>()

    private val _state = MutableLiveData<Action>()
    val state: LiveData<Action> = _state

    /** Whether the bank said the agreement is active. */
    var hasConsented: Boolean = false
        private set

    /** Whether the agreement was loaded. */
    val isLoaded: Boolean get() = agreement.value != null

    /** Whether a page opened after login is on its way. */
    var loggedInPending: Boolean = false
        private set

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
                is RepoResult.Error -> {
                    _viewState.value = ManagedViewState.Error(showDialog = true)
                    error.value = result
                }
            }
        }
    }

    fun fetchAgreement(url: String) = call({ service.getAgreement(url) }) { agreement.value = it }

    fun fetchNextLink(url: String) = call({ service.activate(url) }) { agreed.value = it.active }

    fun loadAgreementStatus() = call({ service.getAgreement() }) {
        hasConsented = it.active
        status.value = it
    }

    fun fetchLink(url: String) = call({ service.getLink(url) }) { status.value = it }

    fun openFullTerms(url: String) = fetchLink(url)

    fun loggedInWithFullTermsUrl(url: String) {
        loggedInPending = true
        call({ service.getLink(url).also { loggedInPending = false } }) {
            loggedInPending = false
            loggedInEvent.value = it
        }
    }

    fun deactivateSubscription() = call({ service.deactivate() }) { agreed.value = it.active }

    fun goBack() {
        status.value = null
    }

    /** Shows the subscription manager's page that the bank gives. */
    fun load() = call({ service.getBaseInfo() }) { info -> info.url?.let(::loadUrl) }

    fun loadUrl(url: String) {
        _state.value = LoadUrlAction(url)
    }

    fun close() {
        _state.value = CloseWebViewAction
    }
}
