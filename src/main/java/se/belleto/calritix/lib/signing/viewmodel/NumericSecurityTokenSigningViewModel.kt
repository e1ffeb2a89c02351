package se.belleto.calritix.lib.signing.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.core.network.repository.isNetworkError
import se.belleto.calritix.core.ui.ManagedViewModel
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.lib.signing.service.SigningRepository

/**
 * The texts that stay on screen while the customer answers: the challenge to key into the token.
 */
data class NumericSecurityTokenSigningPersistentUiData(
    val challenge: String,
    val explanation: String?
)

sealed class NumericSecurityTokenSigningUiState {
    data class Answering(val answer: String) : NumericSecurityTokenSigningUiState()
    data object Submitting : NumericSecurityTokenSigningUiState()
    data object Completed : NumericSecurityTokenSigningUiState()
    data object Refused : NumericSecurityTokenSigningUiState()
}

/**
 * Sends the response the customer read off the security token and says whether the bank signed
 * the order with it.
 */
class NumericSecurityTokenSigningViewModel(
    val viewData: NumericSecurityTokenSigningViewData,
    private val repository: SigningRepository = SigningRepository()
) : ViewModel(), ManagedViewModel {

    /**
     * Loading while the response is sent; an error when the bank could not be reached, which the
     * screen offers to send again.
     */
    override val viewState: LiveData<ManagedViewState> get() = viewStateData
    private val viewStateData = MutableLiveData<ManagedViewState>(ManagedViewState.Success)

    val persistentUiData: StateFlow<NumericSecurityTokenSigningPersistentUiData> = MutableStateFlow(
        NumericSecurityTokenSigningPersistentUiData(viewData.challenge, viewData.uiArgs?.description)
    )

    val uiState: StateFlow<NumericSecurityTokenSigningUiState> get() = uiStateFlow
    private val uiStateFlow = MutableStateFlow<NumericSecurityTokenSigningUiState>(
        NumericSecurityTokenSigningUiState.Answering("")
    )

    private var answer: String = ""

    fun onAnswerChanged(answer: String) {
        this.answer = answer
        uiStateFlow.value = NumericSecurityTokenSigningUiState.Answering(answer)
    }

    fun submit() {
        if (uiStateFlow.value == NumericSecurityTokenSigningUiState.Submitting) return
        uiStateFlow.value = NumericSecurityTokenSigningUiState.Submitting
        viewStateData.value = ManagedViewState.Loading
        viewModelScope.launch {
            val result = repository.respond(viewData.orderReference, answer)
            val networkError = (result as? RepoResult.Error)?.isNetworkError() == true
            viewStateData.value = if (networkError) ManagedViewState.Error() else ManagedViewState.Success
            uiStateFlow.value = when {
                result is RepoResult.Success && result.data.isComplete -> NumericSecurityTokenSigningUiState.Completed
                networkError -> NumericSecurityTokenSigningUiState.Answering(answer)
                // A wrong response, or an order the bank no longer signs.
                else -> NumericSecurityTokenSigningUiState.Refused
            }
        }
    }

    companion object {
        fun factory(viewData: NumericSecurityTokenSigningViewData): ViewModelProvider.Factory =
            object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T =
                    NumericSecurityTokenSigningViewModel(viewData) as T
            }
    }
}
