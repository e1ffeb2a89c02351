/*
 * Turns the screen's actions into either one-shot effects or a DELETE call that ends the service.
 * A tap on end only asks for an alert, and the confirmed alert or a retry runs the call. While the
 * call runs, the state shows loading. Success clears the state and sends the confirmation effect,
 * and a network failure clears it and sends the network-error effect. Any other refusal puts the
 * bank's first general error into the banner state.
 */
package se.belleto.calritix.feature.paymenttransfer.einvoiceissuers.yestoalleinvoices.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import retrofit2.http.DELETE
import se.belleto.calritix.core.datamodels.error.RemoteErrorMessages
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.core.network.repository.isNetworkError

interface YesToAllEndService {
    @DELETE("payments/einvoices/yestoall")
    suspend fun end(): RepoResult<Unit>
}

/** An error banner's texts: [title] and the bank's [message]. */
data class ErrorBannerModel(val title: String?, val message: String)

data class OffBoardingState(val isLoading: Boolean = false, val errorBannerModel: ErrorBannerModel? = null)

sealed class OffBoardingAction {
    object NavigateBack : OffBoardingAction()
    object OnEndServiceTapped : OffBoardingAction()
    object OnEndServiceConfirmed : OffBoardingAction()
    object RetryAPI : OffBoardingAction()
}

sealed class OffBoardingEffect {
    object NavigateBack : OffBoardingEffect()
    object NavigateToConfirmation : OffBoardingEffect()
    object ShowEndServiceAlert : OffBoardingEffect()
    object NetworkError : OffBoardingEffect()
}

/** Ending "yes to all e-invoices": asked once more, then the bank ends it (or refuses, shown in the banner). */
class YesToAllEInvoicesOffboardingViewModel : ViewModel() {

    private val service = createService(YesToAllEndService::class.java)

    private val _state = MutableStateFlow(OffBoardingState())
    val offboardingStateFlows: StateFlow<OffBoardingState> = _state

    /**
     * Buffered and read through receiveAsFlow, so each effect reaches one collector once and is
     * not replayed, unlike the state's value.
     */
    private val effects = Channel<OffBoardingEffect>(Channel.BUFFERED)
    val effectStateFlows: Flow<OffBoardingEffect> = effects.receiveAsFlow()

    fun handleAction(action: OffBoardingAction) {
        when (action) {
            OffBoardingAction.NavigateBack -> effects.trySend(OffBoardingEffect.NavigateBack)
            OffBoardingAction.OnEndServiceTapped -> effects.trySend(OffBoardingEffect.ShowEndServiceAlert)
            // A retry runs the same DELETE as the confirmed alert.
            OffBoardingAction.OnEndServiceConfirmed, OffBoardingAction.RetryAPI -> endService()
        }
    }

    private fun endService() {
        // A new state rather than a copy, so an earlier banner is dropped as soon as the call
        // starts.
        _state.value = OffBoardingState(isLoading = true)
        viewModelScope.launch {
            when (val result = service.end()) {
                is RepoResult.Success -> {
                    _state.value = OffBoardingState()
                    effects.trySend(OffBoardingEffect.NavigateToConfirmation)
                }
                is RepoResult.Error -> if (result.isNetworkError()) {
                    _state.value = OffBoardingState()
                    effects.trySend(OffBoardingEffect.NetworkError)
                } else {
                    // Only the first general error is shown. With none, the banner still appears,
                    // with a null title and an empty message.
                    val error = (result.errorMessages as? RemoteErrorMessages)?.generalErrors?.firstOrNull()
                    _state.value = OffBoardingState(errorBannerModel = ErrorBannerModel(error?.title, error?.message.orEmpty()))
                }
            }
        }
    }
}
