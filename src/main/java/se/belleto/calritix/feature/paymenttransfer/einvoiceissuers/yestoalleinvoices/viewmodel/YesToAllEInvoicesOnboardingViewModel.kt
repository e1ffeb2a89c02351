/*
 * Loads the service's status and terms when created, then drives the start. The terms must be
 * accepted first, and a service that is on at another bank needs one move alert. Only then does
 * the bank start a signing order, whose reference goes out as an effect. Once the signing reports
 * signed, the status is read again, and the confirmation effect is sent only if it now matches
 * YES_TO_ALL's title. State holds loading, errors, terms and acceptance. All failures go through
 * failed, which splits network errors (an effect) from the bank's refusals (errors in state).
 */
package se.belleto.calritix.feature.paymenttransfer.einvoiceissuers.yestoalleinvoices.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import retrofit2.http.GET
import retrofit2.http.POST
import se.belleto.calritix.core.datamodels.error.GeneralError
import se.belleto.calritix.core.datamodels.error.RemoteErrorMessages
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.core.network.repository.isNetworkError
import se.belleto.calritix.feature.paymenttransfer.einvoiceissuers.yestoalleinvoices.YesToAllEInvoicesOnboardingFragmentArgs
import se.belleto.calritix.feature.paymenttransfer.einvoiceissuers.yestoalleinvoices.usecase.SubscriptionStatus

/** A document of the service's terms. */
data class TermsDocument(val name: String?, val url: String?)

/** The bank's "yes to all e-invoices": its [status] ([SubscriptionStatus.title]) and the terms to accept. */
data class YesToAllResponse(val status: String?, val termsDocuments: List<TermsDocument>? = null)

/** The signing order the bank started for the service. */
data class YesToAllOrderResponse(val orderRef: String)

interface YesToAllService {
    @GET("payments/einvoices/yestoall")
    suspend fun status(): RepoResult<YesToAllResponse>

    @POST("payments/einvoices/yestoall")
    suspend fun start(): RepoResult<YesToAllOrderResponse>
}

data class OnBoardingState(
    val isLoading: Boolean = false,
    val errors: List<GeneralError>? = null,
    val termsDocuments: List<TermsDocument>? = null,
    val termsAccepted: Boolean = false,
)

sealed class OnBoardingAction {
    object GdprClicked : OnBoardingAction()
    object StartService : OnBoardingAction()
    data class DocumentClicked(val url: String) : OnBoardingAction()
    data class TermsAcceptedChanged(val termsAccepted: Boolean) : OnBoardingAction()
    object NetworkErrorCancel : OnBoardingAction()
    object NetworkErrorRetry : OnBoardingAction()
    object NavigateBack : OnBoardingAction()
    /** The signing's answer: [signed] when the customer signed the order. */
    data class SigningFinished(val signed: Boolean) : OnBoardingAction()
}

sealed class OnBoardingEffect {
    data class OpenSigningWidget(val url: String) : OnBoardingEffect()
    object OpenGdprHelp : OnBoardingEffect()
    object NavigateToConfirmation : OnBoardingEffect()
    object NetworkError : OnBoardingEffect()
    data class ShowExternalDocumentAlert(val url: String) : OnBoardingEffect()
    object NavigateBack : OnBoardingEffect()
    object ShowMoveConfirmationAlert : OnBoardingEffect()
    data class OpenExternalDocument(val url: String) : OnBoardingEffect()
}

/**
 * Starting "yes to all e-invoices": the bank's terms, which must be accepted; the bank starts a
 * signing order, and once it is signed the service is on. A service on at another bank is moved here
 * after the customer confirms the move.
 */
class YesToAllEInvoicesOnboardingViewModel(private val navArgs: YesToAllEInvoicesOnboardingFragmentArgs) : ViewModel() {

    /**
     * Needed because the view model takes the navigation arguments in its constructor. The cast is
     * unchecked, so it returns this view model whatever class is asked for.
     */
    class Factory(private val navArgs: YesToAllEInvoicesOnboardingFragmentArgs) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = YesToAllEInvoicesOnboardingViewModel(navArgs) as T
    }

    private val service = createService(YesToAllService::class.java)

    /**
     * The status string as passed on navigation, compared against SubscriptionStatus titles. It is
     * null when none was passed.
     */
    val subscriptionTitle: String? get() = navArgs.subscriptionStatus

    /**
     * startService reads this field, while the state's copy is what collectors of onboardingState
     * see.
     */
    var termsAccepted = false
        private set
    /**
     * Set by every StartService, even one refused for unaccepted terms, and never reset.
     */
    var submitAttempted = false
        private set
    /**
     * Makes the move alert show once per view model, so the next StartService after it goes on to
     * the bank.
     */
    private var moveConfirmationShown = false

    private val _onboardingState = MutableStateFlow(OnBoardingState())
    val onboardingState: StateFlow<OnBoardingState> = _onboardingState

    /**
     * Buffered and read through receiveAsFlow, so each effect is handled once by one collector.
     */
    private val effects = Channel<OnBoardingEffect>(Channel.BUFFERED)
    val onboardingEffect: Flow<OnBoardingEffect> = effects.receiveAsFlow()

    init {
        load()
    }

    fun handleAction(action: OnBoardingAction) {
        when (action) {
            OnBoardingAction.GdprClicked -> effects.trySend(OnBoardingEffect.OpenGdprHelp)
            is OnBoardingAction.DocumentClicked -> effects.trySend(OnBoardingEffect.ShowExternalDocumentAlert(action.url))
            is OnBoardingAction.TermsAcceptedChanged -> {
                termsAccepted = action.termsAccepted
                _onboardingState.value = _onboardingState.value.copy(termsAccepted = termsAccepted)
            }
            OnBoardingAction.StartService -> startService()
            // A retry after a network error always reloads the status, even if the call that
            // failed was the start or the check after signing.
            OnBoardingAction.NetworkErrorRetry -> load()
            OnBoardingAction.NetworkErrorCancel, OnBoardingAction.NavigateBack -> effects.trySend(OnBoardingEffect.NavigateBack)
            is OnBoardingAction.SigningFinished -> if (action.signed) confirm()
        }
    }

    private fun load() {
        // The copy keeps the earlier terms and acceptance while reloading.
        _onboardingState.value = _onboardingState.value.copy(isLoading = true)
        viewModelScope.launch {
            when (val result = service.status()) {
                is RepoResult.Success -> _onboardingState.value = _onboardingState.value.copy(
                    isLoading = false, termsDocuments = result.data.termsDocuments
                )
                is RepoResult.Error -> failed(result)
            }
        }
    }

    private fun startService() {
        submitAttempted = true
        if (!termsAccepted) {
            // Drawn again, so the checkbox shows that the terms must be accepted.
            _onboardingState.value = _onboardingState.value.copy(errors = null)
            // Two writes are needed because a StateFlow drops a value equal to its current one.
            // Going through null makes the empty list a new emission even when errors was already
            // empty.
            _onboardingState.value = _onboardingState.value.copy(errors = emptyList())
            return
        }
        // Example: with OTHER_BANK passed in and the terms accepted, the first StartService only
        // shows the move alert, and the next StartService calls the bank.
        if (subscriptionTitle == SubscriptionStatus.YES_TO_ALL_OTHER_BANK.title && !moveConfirmationShown) {
            moveConfirmationShown = true
            effects.trySend(OnBoardingEffect.ShowMoveConfirmationAlert)
            return
        }
        // Clears errors so an earlier refusal does not stay on screen during the new attempt.
        _onboardingState.value = _onboardingState.value.copy(isLoading = true, errors = null)
        viewModelScope.launch {
            when (val result = service.start()) {
                is RepoResult.Success -> {
                    _onboardingState.value = _onboardingState.value.copy(isLoading = false)
                    // The order reference is passed unchanged as the effect's url.
                    effects.trySend(OnBoardingEffect.OpenSigningWidget(result.data.orderRef))
                }
                is RepoResult.Error -> failed(result)
            }
        }
    }

    /** After signing: the service is on when the bank says so. */
    private fun confirm() {
        _onboardingState.value = _onboardingState.value.copy(isLoading = true)
        viewModelScope.launch {
            when (val result = service.status()) {
                is RepoResult.Success -> {
                    _onboardingState.value = _onboardingState.value.copy(isLoading = false)
                    // Any status other than YES_TO_ALL's title just stops the loading, with no
                    // effect and no error.
                    if (result.data.status == SubscriptionStatus.YES_TO_ALL.title) {
                        effects.trySend(OnBoardingEffect.NavigateToConfirmation)
                    }
                }
                is RepoResult.Error -> failed(result)
            }
        }
    }

    /**
     * Shared by load, startService and confirm, and always stops loading. A network error becomes
     * an effect and leaves errors unchanged. Any other error puts the bank's general errors into
     * state, as an empty list when there are none.
     */
    private fun failed(result: RepoResult.Error<*>) {
        _onboardingState.value = _onboardingState.value.copy(isLoading = false)
        if (result.isNetworkError()) {
            effects.trySend(OnBoardingEffect.NetworkError)
        } else {
            _onboardingState.value = _onboardingState.value.copy(
                errors = (result.errorMessages as? RemoteErrorMessages)?.generalErrors.orEmpty()
            )
        }
    }
}
