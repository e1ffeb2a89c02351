package se.belleto.calritix.lending.ucl.presentation.decisions.red

import android.content.Intent
import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import se.belleto.calritix.core.navigation.loans.model.NavigationLoanInfo
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.ui.ManagedViewModel
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.lending.ucl.domain.model.UCLOffer
import se.belleto.calritix.lending.ucl.presentation.decisions.UCLDecisionService
import se.belleto.calritix.lending.ucl.presentation.step2.UCLAboutYouService

/** The bank's number to call about a decision, as the bank writes it. */
internal data class UCLBankPhoneNumber(val number: String? = null) {
    fun getFormattedNumber(): String = number.orEmpty()
}

/**
 * What the rejection shows: the rejected application ([offer], or the loan case it was opened for, [loanInfo]), the
 * bank's number to call, and whether the customer is still asked to rate the errand ([showFeedback]).
 */
internal data class UCLRejectedState(
    val isLoaded: Boolean = false,
    val offer: UCLOffer? = null,
    val loanInfo: NavigationLoanInfo? = null,
    val phoneNumber: UCLBankPhoneNumber = UCLBankPhoneNumber(),
    val showFeedback: Boolean = true,
) {
    fun hasLoanInfo(): Boolean = loanInfo != null

    fun hasMultipleApplicants(): Boolean = offer?.applicationDetail?.coApplicant != null

    fun isCoApplicant(): Boolean = offer?.isUserCoApplicant == true
}

/**
 * The rejection: the rejected application (ucl/applications/latest) and the bank's number (ucl/about-you). The
 * customer's call and rating are handled in turn by [actionListeners], while the screen is shown.
 */
internal class UCLRejectedViewModel(
    private val service: UCLDecisionService = createService(UCLDecisionService::class.java),
    private val aboutYou: UCLAboutYouService = createService(UCLAboutYouService::class.java),
) : ViewModel(), ManagedViewModel {

    private sealed class Action {
        object OpenDialer : Action()
        object FeedbackGiven : Action()
    }

    private val _viewState = MutableLiveData<ManagedViewState>(ManagedViewState.Loading)
    override val viewState: LiveData<ManagedViewState> = _viewState

    private val _state = MutableStateFlow(UCLRejectedState())
    val state: StateFlow<UCLRejectedState> = _state

    private val actions = Channel<Action>(Channel.BUFFERED)

    init {
        viewModelScope.launch {
            val offer = service.latestApplication()
            if (offer !is RepoResult.Success) {
                _viewState.value = ManagedViewState.Error(showDialog = true)
                return@launch
            }
            val number = (aboutYou.aboutYou() as? RepoResult.Success)?.data?.phoneNumber
            _state.value = _state.value.copy(isLoaded = true, offer = offer.data, phoneNumber = UCLBankPhoneNumber(number))
            _viewState.value = ManagedViewState.Success
        }
    }

    fun openDialer() {
        actions.trySend(Action.OpenDialer)
    }

    /** The customer rated the errand: the rating is not asked again. */
    fun onFeedbackGiven() {
        actions.trySend(Action.FeedbackGiven)
    }

    suspend fun actionListeners() {
        actions.receiveAsFlow().collect { action ->
            when (action) {
                Action.OpenDialer -> _state.value.phoneNumber.number?.let { number ->
                    ApplicationContext.context.startActivity(
                        Intent(Intent.ACTION_DIAL, Uri.parse("tel:$number")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    )
                }
                Action.FeedbackGiven -> _state.value = _state.value.copy(showFeedback = false)
            }
        }
    }
}
