/*
 * Starts the ID control from its landing screen. onOrderIdClicked shows loading, clears the last
 * message and calls service.startIdVerification in viewModelScope; success sends directions to the
 * verification screen, with the check link and first polling delay, through routeEvent, and an
 * error puts the bank's message in errorMessage. routeEvent is a RouteEvent, so an observer gets
 * each step once.
 */
package se.belleto.calritix.settings.bankid.reonboard.view

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.navigation.NavDirections
import kotlinx.coroutines.launch
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.settings.bankid.order.api.errorMessage
import se.belleto.calritix.settings.bankid.reonboard.api.ReOnboardService
import se.belleto.calritix.settings.bankid.reonboard.fragment.ReOnboardBankIdMethodFragmentDirections
import se.belleto.calritix.settings.bankid.reonboard.fragment.ReOnboardIdControlLandingPageFragmentDirections
import se.belleto.calritix.settings.bankid.reonboard.model.ReOnboardAuthenticationMethod

/** The ID control's landing: starts the ID control at the bank and goes on to it. */
class ReOnboardIdControlLandingPageViewModel(
    private val service: ReOnboardService = createService(ReOnboardService::class.java),
) : ViewModel() {

    val loading = MutableLiveData(false)

    /** The bank's answer when it would not start the ID control. */
    val errorMessage = MutableLiveData<String?>(null)

    val routeEvent = RouteEvent<NavDirections>()

    fun onOrderIdClicked() {
        loading.value = true
        errorMessage.value = null
        viewModelScope.launch {
            val result = service.startIdVerification()
            // Cleared before the result is looked at, so loading ends on success and error alike.
            loading.value = false
            // An error without a message still sets an empty string, which is not the null that
            // means no error.
            when (result) {
                is RepoResult.Success -> routeEvent.value = ReOnboardIdControlLandingPageFragmentDirections.toIdVerificationFragment(
                    result.data.checkStatusLink,
                    result.data.initialPollingDelay,
                )
                is RepoResult.Error -> errorMessage.value = result.errorMessage() ?: ""
            }
        }
    }

    /** What an ID control is: the method sheet of the ID control. */
    fun onExtendIdClicked() {
        routeEvent.value = ReOnboardBankIdMethodFragmentDirections.toIdControlMethodBottomSheetFragment(ReOnboardAuthenticationMethod.ID_CONTROL, false)
    }

    /**
     * Clears only the message; loading and routeEvent stay as they are.
     */
    fun refresh() {
        errorMessage.value = null
    }

    companion object {
        val Factory = viewModelFactory { initializer { ReOnboardIdControlLandingPageViewModel() } }
    }
}
