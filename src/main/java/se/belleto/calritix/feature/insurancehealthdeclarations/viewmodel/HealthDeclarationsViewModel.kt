package se.belleto.calritix.feature.insurancehealthdeclarations.viewmodel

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
import se.belleto.calritix.feature.insurancehealthdeclarations.service.HealthDeclarationsService

/**
 * The insurance health declaration of one errand of the bank (its case id); its [State] is what the screens show,
 * its [Effect]s where they go.
 */
class HealthDeclarationsViewModel(
    private val service: HealthDeclarationsService = createService(HealthDeclarationsService::class.java),
) : ViewModel() {

    /**
     * What the questionnaire screens show: [isLoading] while a request runs; the case's [title] and [description]
     * from the bank (empty until loaded); [error] the bank's refusal; [signingOrder] the signing of a signed case;
     * [bottomSheetState] the help sheet open.
     */
    data class State(
        val isLoading: Boolean = false,
        val caseId: String? = null,
        val title: String = "",
        val description: String = "",
        val error: String? = null,
        val signingOrder: String? = null,
        val bottomSheetState: BottomSheetState = BottomSheetState.NONE,
    )

    /** The help sheets of the information step. */
    enum class BottomSheetState { NONE, FAQ, PERSONAL_DATA, WHAT_HAPPENS_NEXT }

    sealed interface Action {
        data class UpdateCaseId(val caseId: String) : Action
        data object InitialLoad : Action
        data class UpdateBottomSheetDialog(val bottomSheetState: BottomSheetState) : Action
        data object OnBackClick : Action
        data object NavigateBackToDashboard : Action
        data object OpenInternalWebView : Action
        data object OpenDocument : Action
        data object FetchSigningOrders : Action
        data object FindStepWithUnansweredQuestions : Action
    }

    sealed interface Effect {
        data object NavigateBack : Effect
        data object NavigateContinue : Effect
        data object NavigateCancel : Effect
    }

    private val mutableState = MutableStateFlow(State())
    val state: StateFlow<State> get() = mutableState

    private val effects = Channel<Effect>(Channel.BUFFERED)
    val effect: Flow<Effect> = effects.receiveAsFlow()

    fun action(action: Action) {
        when (action) {
            is Action.UpdateCaseId -> mutableState.value = mutableState.value.copy(caseId = action.caseId)
            Action.InitialLoad -> load()
            is Action.UpdateBottomSheetDialog ->
                mutableState.value = mutableState.value.copy(bottomSheetState = action.bottomSheetState)
            Action.OnBackClick, Action.NavigateBackToDashboard -> effects.trySend(Effect.NavigateBack)
            // The questionnaire, the documents and the signing of a signed case are not in the build yet
            // (see the README): these leave the information step as it is.
            Action.OpenInternalWebView, Action.OpenDocument, Action.FetchSigningOrders,
            Action.FindStepWithUnansweredQuestions -> Unit
        }
    }

    /** Asks the bank for the case: what it asks of the customer, or why the bank refuses it. */
    private fun load() {
        val caseId = mutableState.value.caseId ?: return
        mutableState.value = mutableState.value.copy(isLoading = true)
        viewModelScope.launch {
            mutableState.value = when (val result = service.case(caseId)) {
                is RepoResult.Success -> mutableState.value.copy(
                    isLoading = false,
                    title = result.data.title.orEmpty(),
                    description = result.data.description.orEmpty(),
                    error = null
                )
                is RepoResult.Error -> mutableState.value.copy(
                    isLoading = false,
                    error = "${result.code}"
                )
            }
        }
    }
}
