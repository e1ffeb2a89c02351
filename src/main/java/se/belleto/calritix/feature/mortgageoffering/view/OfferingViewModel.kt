/*
 * Drives the offering screens through one entry point, onAction. FetchData loads the bank's
 * figures, and every other action becomes a one-time navigation effect. Loading status goes to
 * viewState for the managed screen's spinner and errors, while the fetched figures go to state,
 * which keeps the last successful value. Effects wait in a buffered channel, so one sent while no
 * screen collects is delivered to the next collector, and each effect reaches only one collector.
 */
package se.belleto.calritix.feature.mortgageoffering.view

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import se.belleto.calritix.core.datamodels.error.RemoteErrorMessages
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.core.network.repository.isNetworkError
import se.belleto.calritix.core.ui.ManagedViewModel
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.feature.mortgageoffering.service.MortgageOfferingBaseInfo
import se.belleto.calritix.feature.mortgageoffering.service.MortgageOfferingService

/** What the offering screens ask of [OfferingViewModel]. */
sealed class OfferingAction {
    object FetchData : OfferingAction()
    object GoToAlreadyHaveMortgage : OfferingAction()
    object GoToMortgageInAnotherBank : OfferingAction()
    object GoToBuyingNewAccommodation : OfferingAction()
    object GoBack : OfferingAction()
}

/** The landing screen's content: the bank's figures for the customer, null until they are fetched. */
data class OfferingState(val baseInfo: MortgageOfferingBaseInfo? = null)

/** One-time navigation of the landing screen. */
sealed class OfferingEffect {
    object GoToAlreadyHaveMortgage : OfferingEffect()
    object GoToMortgageInAnotherBank : OfferingEffect()
    object GoToBuyingNewAccommodation : OfferingEffect()
    data class LaunchBankCall(val phoneNumber: String) : OfferingEffect()
    object GoBack : OfferingEffect()
}

/** The mortgage offering guide, shared by the screens of nav_graph_offering. */
class OfferingViewModel : ViewModel(), ManagedViewModel {

    /**
     * Created with the view model, so all screens sharing it use the same service instance.
     */
    private val service = createService(MortgageOfferingService::class.java)

    /**
     * Starts as Success, so a screen that observes before any fetch shows content and no spinner.
     */
    private val _viewState = MutableLiveData<ManagedViewState>(ManagedViewState.Success)
    override val viewState: LiveData<ManagedViewState> = _viewState

    private val mutableState = MutableStateFlow(OfferingState())
    val state: StateFlow<OfferingState> = mutableState

    /**
     * Buffered, so trySend from onAction hands the effect over without suspending while the buffer
     * has room.
     */
    private val effects = Channel<OfferingEffect>(Channel.BUFFERED)
    /**
     * receiveAsFlow lets each effect be taken once; two collectors split the effects between them,
     * and neither sees every one.
     */
    val effect: Flow<OfferingEffect> = effects.receiveAsFlow()

    fun onAction(action: OfferingAction) {
        when (action) {
            OfferingAction.FetchData -> fetchData()
            OfferingAction.GoToAlreadyHaveMortgage -> effects.trySend(OfferingEffect.GoToAlreadyHaveMortgage)
            OfferingAction.GoToMortgageInAnotherBank -> effects.trySend(OfferingEffect.GoToMortgageInAnotherBank)
            OfferingAction.GoToBuyingNewAccommodation -> effects.trySend(OfferingEffect.GoToBuyingNewAccommodation)
            OfferingAction.GoBack -> effects.trySend(OfferingEffect.GoBack)
        }
    }

    /**
     * Sets Loading first, then on success fills state before switching to Success, so a viewState
     * observer already finds the new figures in state.
     */
    private fun fetchData() {
        _viewState.value = ManagedViewState.Loading
        viewModelScope.launch {
            // On error, state is left unchanged, so the figures from an earlier success stay on
            // screen. Only a network error asks for a dialog, and the error lists only the
            // server's general messages, which is empty when errorMessages is not
            // RemoteErrorMessages.
            when (val result = service.fetchBaseInfo()) {
                is RepoResult.Success -> {
                    mutableState.value = OfferingState(result.data)
                    _viewState.value = ManagedViewState.Success
                }
                is RepoResult.Error -> _viewState.value = ManagedViewState.Error(
                    errors = (result.errorMessages as? RemoteErrorMessages)?.generalErrors.orEmpty(),
                    showDialog = result.isNetworkError(),
                )
            }
        }
    }
}
