package se.belleto.calritix.lending.ucl.presentation.step3

import android.content.Intent
import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.lending.ucl.presentation.step2.UCLAboutYouService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.lending.ucl.domain.model.UCLAccommodation
import se.belleto.calritix.lending.ucl.domain.model.UCLCoApplicant
import se.belleto.calritix.lending.ucl.domain.model.UCLResidence
import se.belleto.calritix.lending.ucl.presentation.step3.additional.UCLAccommodationService

/** What the accommodation step sends to its view model, and what the view model asks the screen to do. */
object UCLAccommodationInfoContract {
    sealed class Event {
        object CallBelleto : Event()
        object Continue : Event()
        data class AddPropertyAction(val claimant: UCLCoApplicant?) : Event()
        data class Modify(val index: Int, val isMain: Boolean) : Event()
    }

    sealed class Action {
        data class ShowAddAccomodationActionSheet(val claimantName: String?) : Action()
        data class ShowModifyAccomodationActionSheet(val id: Int, val isMain: Boolean) : Action()
        object ShowCallBelleto : Action()
        data class ShowConfirmDelete(val residenceId: Int, val isMain: Boolean) : Action()
        data class GoBack(val forceGoBack: Boolean) : Action()
        data class StartTypeSelectionStep(val title: String?, val accommodationId: String?) : Action()
        data class StartFormStep(val title: String?, val accommodationId: String?, val flowType: String?) : Action()
    }
}

/** The applicant's home as the form shows it: the kinds of accommodation to choose from and what is chosen. */
data class UCLAccommodationFormInput(
    val accommodations: List<UCLAccommodation> = emptyList(),
)

/** The accommodation step: [isEmpty] until the bank's kinds of accommodation are loaded. */
data class UCLAccommodationInfoState(
    val accommodations: List<UCLResidence> = emptyList(),
    val formInput: UCLAccommodationFormInput = UCLAccommodationFormInput(),
    val isEmpty: Boolean = true,
)

/**
 * The accommodation step: loads the kinds of accommodation (ucl/accommodations) and keeps the further
 * accommodations of the form; the screen's events become [action]s.
 */
class UCLAccommodationInfoViewModel(
    private val service: UCLAccommodationService = createService(UCLAccommodationService::class.java),
    private val aboutYou: UCLAboutYouService = createService(UCLAboutYouService::class.java),
) : ViewModel() {

    val state = MutableStateFlow(UCLAccommodationInfoState())
    private val _action = MutableSharedFlow<UCLAccommodationInfoContract.Action>(extraBufferCapacity = 1)
    val action: SharedFlow<UCLAccommodationInfoContract.Action> = _action

    init {
        viewModelScope.launch {
            val result = service.accommodations()
            if (result !is RepoResult.Success) return@launch
            val accommodations = result.data?.accommodations.orEmpty()
            state.value = state.value.copy(formInput = UCLAccommodationFormInput(accommodations), isEmpty = false)
        }
    }

    /** Opens the phone's dialer with the bank's number (ucl/about-you) filled in. */
    fun openDialer() {
        viewModelScope.launch {
            val number = (aboutYou.aboutYou() as? RepoResult.Success)?.data?.phoneNumber ?: return@launch
            ApplicationContext.context.startActivity(
                Intent(Intent.ACTION_DIAL, Uri.parse("tel:$number")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        }
    }

    fun updateAdditionalResidences(residences: List<UCLResidence>) {
        state.value = state.value.copy(accommodations = residences)
    }

    fun onEvent(event: UCLAccommodationInfoContract.Event) {
        when (event) {
            is UCLAccommodationInfoContract.Event.CallBelleto -> _action.tryEmit(UCLAccommodationInfoContract.Action.ShowCallBelleto)
            is UCLAccommodationInfoContract.Event.AddPropertyAction ->
                _action.tryEmit(UCLAccommodationInfoContract.Action.ShowAddAccomodationActionSheet(event.claimant?.firstName))
            is UCLAccommodationInfoContract.Event.Modify ->
                _action.tryEmit(UCLAccommodationInfoContract.Action.ShowModifyAccomodationActionSheet(event.index, event.isMain))
            is UCLAccommodationInfoContract.Event.Continue -> Unit
        }
    }
}

/**
 * Hands [event] to the view model; Continue is the screen's own: the applicant's home is checked, kept in the form
 * and the flow goes on to the cars.
 */
fun UCLAccommodationInfoFragment.postEvent(event: UCLAccommodationInfoContract.Event) {
    if (event !is UCLAccommodationInfoContract.Event.Continue) return accommodationInfoViewModel.onEvent(event)
    if (!validateForm()) return
    formViewModel.updateMainResidence(mainResidence(accommodationInfoViewModel.state.value.formInput.accommodations))
    navigateUCLScreen(UCLAccommodationInfoFragmentDirections.ActionToCarInfoFragment(requireArguments().getBoolean("isUnionFlow")))
}
