package se.belleto.calritix.lending.ucl.presentation.decisions.green.step4

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavDirections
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
import se.belleto.calritix.lib.esigninglib.ApprovedSigningStep

/**
 * The disbursement page (step 4 of the offer), opened by the navigator for a taken offer: the customer's latest
 * application at the bank and where its signing and payout stand. A signed agreement opens its details; "Klar"
 * leaves the flow ([closed]).
 */
internal class UCLOfferDisbursementViewModel(
    private val service: UCLDecisionService = createService(UCLDecisionService::class.java),
) : ViewModel(), ManagedViewModel {

    private val _viewState = MutableLiveData<ManagedViewState>(ManagedViewState.Loading)
    override val viewState: LiveData<ManagedViewState> = _viewState

    private val _state = MutableStateFlow(UCLOfferDisbursementState())
    val state: StateFlow<UCLOfferDisbursementState> = _state

    private val navigationChannel = Channel<NavDirections>(Channel.CONFLATED)
    val navigation: Flow<NavDirections> = navigationChannel.receiveAsFlow()

    private val closeChannel = Channel<Unit>(Channel.CONFLATED)

    /** Emits when the customer leaves the flow. */
    val closed: Flow<Unit> = closeChannel.receiveAsFlow()

    init {
        load()
    }

    fun load() {
        _viewState.value = ManagedViewState.Loading
        viewModelScope.launch {
            val offer = (service.latestApplication() as? RepoResult.Success)?.data
            val info = offer?.errandId?.let { (service.disbursementInfo(it) as? RepoResult.Success)?.data }
            if (offer == null || info == null) {
                _viewState.value = ManagedViewState.Error(showDialog = true)
                return@launch
            }
            _state.value = UCLOfferDisbursementState(uclOffer = offer, disbursementInfo = info, isFeedbackVisible = true)
            _viewState.value = ManagedViewState.Success
        }
    }

    /** The car insurance is offered only for a car loan, which the application in the build never has (README). */
    fun onInsuranceClick() = Unit

    fun onContinueClick() {
        closeChannel.trySend(Unit)
    }

    fun onDocumentLinkClick(signingStep: ApprovedSigningStep) {
        navigationChannel.trySend(UCLOfferDisbursementFragmentDirections.ActionEDocumentFinalizedSigningStepDetailsFragment(signingStep))
    }

    /** The rating is sent: the page asks for it no more. */
    fun onFeedbackSent() {
        _state.value = _state.value.copy(isFeedbackVisible = false)
    }
}
