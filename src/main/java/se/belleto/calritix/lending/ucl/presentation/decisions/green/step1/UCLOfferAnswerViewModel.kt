/*
 * Loads the latest application from the service as soon as it is created and exposes it as state,
 * while viewState drives the shared loading and error handling. deleteApplication deletes that
 * application and, on success, signals deleted so the screen can leave the flow. Both calls set
 * Loading first and end in Success or an error dialog. deleteApplication depends on a successful
 * load, since it takes the errand id from the state.
 */
package se.belleto.calritix.lending.ucl.presentation.decisions.green.step1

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
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.core.ui.ManagedViewModel
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.lending.ucl.presentation.decisions.UCLDecisionService

/**
 * The offer's first screen: the bank's approved application and its offer (ucl/applications/latest);
 * [deleteApplication] turns the offer down, deleting the application at the bank.
 */
internal class UCLOfferAnswerViewModel(
    private val service: UCLDecisionService = createService(UCLDecisionService::class.java),
) : ViewModel(), ManagedViewModel {

    private val _viewState = MutableLiveData<ManagedViewState>(ManagedViewState.Loading)
    override val viewState: LiveData<ManagedViewState> = _viewState

    /**
     * Null until the first successful load; the fragment filters nulls out, so nothing is drawn
     * before then.
     */
    private val _state = MutableStateFlow<UCLOfferAnswerState?>(null)
    val state: StateFlow<UCLOfferAnswerState?> = _state

    /**
     * Conflated: a signal sent while no view collects is kept, only the latest, and delivered once
     * the fragment collects again.
     */
    private val deletedChannel = Channel<Unit>(Channel.CONFLATED)

    /** Emits once the bank has deleted the application. */
    val deleted: Flow<Unit> = deletedChannel.receiveAsFlow()

    init {
        load()
    }

    fun load() {
        _viewState.value = ManagedViewState.Loading
        viewModelScope.launch {
            when (val answer = service.latestApplication()) {
                is RepoResult.Success -> {
                    _state.value = UCLOfferAnswerState(answer.data)
                    _viewState.value = ManagedViewState.Success
                }
                else -> _viewState.value = ManagedViewState.Error(showDialog = true)
            }
        }
    }

    fun deleteApplication() {
        // Without a loaded offer or errand id nothing happens: no request and no state change.
        val errandId = _state.value?.offer?.errandId ?: return
        _viewState.value = ManagedViewState.Loading
        viewModelScope.launch {
            when (service.deleteApplication(errandId)) {
                is RepoResult.Success -> {
                    _viewState.value = ManagedViewState.Success
                    deletedChannel.send(Unit)
                }
                else -> _viewState.value = ManagedViewState.Error(showDialog = true)
            }
        }
    }
}
