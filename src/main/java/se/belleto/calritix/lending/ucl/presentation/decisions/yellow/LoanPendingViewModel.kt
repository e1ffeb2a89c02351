package se.belleto.calritix.lending.ucl.presentation.decisions.yellow

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.core.ui.ManagedViewModel
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.lending.mortgagenew.data.model.response.MNApplicationStatusResponse
import se.belleto.calritix.lending.ucl.domain.model.UCLOffer
import se.belleto.calritix.lending.ucl.presentation.decisions.UCLDecisionService

/**
 * The pending screen: for an unsecured loan the application the bank is deciding on (ucl/applications/latest);
 * [deleteApplication] deletes it at the bank; its details open the application as the bank keeps it. The screens that
 * a mortgage's details, the notification settings and the mortgage's tips lead to are not in the build (README): those
 * taps do nothing.
 */
internal class LoanPendingViewModel(
    private val screenType: LoanPendingScreenType,
    private val service: UCLDecisionService = createService(UCLDecisionService::class.java),
) : ViewModel(), ManagedViewModel {

    private val _viewState = MutableLiveData<ManagedViewState>(ManagedViewState.Loading)
    override val viewState: LiveData<ManagedViewState> = _viewState

    private val _state = MutableStateFlow(LoanPendingState(screenType))
    val state: StateFlow<LoanPendingState> = _state

    private val effects = Channel<LoanPendingEffect>(Channel.BUFFERED)
    val effect: Flow<LoanPendingEffect> = effects.receiveAsFlow()

    init {
        if (screenType is LoanPendingScreenType.UCL) {
            viewModelScope.launch {
                when (val answer = service.latestApplication()) {
                    is RepoResult.Success -> {
                        _state.value = _state.value.copy(offer = answer.data)
                        _viewState.value = ManagedViewState.Success
                    }
                    else -> _viewState.value = ManagedViewState.Error(showDialog = true)
                }
            }
        } else {
            _viewState.value = ManagedViewState.Success
        }
    }

    /** "Visa ansökan": the application as the bank keeps it. */
    fun onDetailsButtonClick(offer: UCLOffer) {
        effects.trySend(LoanPendingEffect.NavigateToApplicationDetails(offer))
    }

    fun onPmfDetailsButtonClick(details: MNApplicationStatusResponse) = Unit

    fun onNotificationSettingsClick() = Unit

    fun onPendingTipsClick() = Unit

    /** Deletes the application at the bank; deleted, the screen says so. */
    fun deleteApplication() {
        val errandId = _state.value.offer.errandId ?: return
        _viewState.value = ManagedViewState.Loading
        viewModelScope.launch {
            when (service.deleteApplication(errandId)) {
                is RepoResult.Success -> {
                    _viewState.value = ManagedViewState.Success
                    effects.send(LoanPendingEffect.ShowApplicationDeletedScreen)
                }
                else -> _viewState.value = ManagedViewState.Error(showDialog = true)
            }
        }
    }

    class Factory(private val screenType: LoanPendingScreenType) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = LoanPendingViewModel(screenType) as T
    }
}
