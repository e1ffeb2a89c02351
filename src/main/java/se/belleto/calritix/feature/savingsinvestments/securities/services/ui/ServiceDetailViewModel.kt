/*
 * Drives the detail screen for one extra service: intents update an immutable view state exposed
 * as a StateFlow, and one-off events go through a buffered channel. Activation checks the account
 * and terms approval, stores any failures in the state and stops. Otherwise it sends a one-entry
 * service order to the repository, maps errors into the state, and emits ServicesUpdated on
 * success.
 */
package se.belleto.calritix.feature.savingsinvestments.securities.services.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.core.datamodels.error.RemoteErrorMessages
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.feature.savingsinvestments.securities.common.model.ServiceOfferingIdAndDebitAccountId
import se.belleto.calritix.feature.savingsinvestments.securities.common.model.ServiceOrder
import se.belleto.calritix.feature.savingsinvestments.securities.common.repository.ExtraServicesRepository

class ServiceDetailViewModel(
    private val service: Service,
    private val extraServicesRepository: ExtraServicesRepository
) : ViewModel(),
    ServicesViewModel<DetailIntents, DetailViewState, DetailEffect> {

    private val mutableState = MutableStateFlow(DetailViewState(offering = service.offering))
    override val state: StateFlow<DetailViewState> = mutableState

    /**
     * receiveAsFlow hands each effect to a single collector, and the buffer keeps effects sent
     * while no collector is active.
     */
    private val effectChannel = Channel<DetailEffect>(Channel.BUFFERED)
    override val effects: Flow<DetailEffect> = effectChannel.receiveAsFlow()

    override fun onIntent(intent: DetailIntents) {
        when (intent) {
            is DetailIntents.SelectAccount ->
                reduceState { it.copy(account = intent.account, validationErrors = it.validationErrors - ValidationField.ACCOUNT) }
            is DetailIntents.ApproveTerms ->
                reduceState { it.copy(termsApproved = intent.approved, validationErrors = it.validationErrors - ValidationField.APPROVAL) }
            // Has no effect when the offering has no terms URL.
            DetailIntents.TermsClicked -> service.offering.termsUrl?.let { sendEffect(DetailEffect.OpenTerms(it)) }
            DetailIntents.Activate -> activateService()
        }
    }

    private fun reduceState(reducer: (DetailViewState) -> DetailViewState) = mutableState.update(reducer)

    private fun sendEffect(effect: DetailEffect) {
        // trySend never suspends, so if the buffer is full the effect is dropped instead of
        // blocking the caller.
        effectChannel.trySend(effect)
    }

    /** Ends the loading and keeps [errorToThrow] with the bank's message. */
    private fun handleError(error: RepoResult.Error<*>, errorToThrow: ApiError) {
        // This is a safe cast: an error payload of any other type gives null and falls through to
        // the generic message.
        val errors = error.errorMessages as? RemoteErrorMessages
        // Prefers the first general error, then the first field error, and only then the built-in
        // unknown-error string.
        val message = errors?.generalErrors?.firstOrNull()?.message ?: errors?.fieldErrors?.firstOrNull()?.message
            ?: ResourcesUtil.getString(R.string.network_unknown_internal_error)
        reduceState { it.copy(isLoading = false, apiError = errorToThrow, errorMessage = message) }
    }

    private fun activateService() {
        viewModelScope.launch {

            // Validate inputs
            val validationFailures = mutableMapOf<ValidationField, String>()

            // Any value other than accountOptional == true, including a null offering or a null
            // flag, makes the account mandatory when none is selected.
            val isAccountRequired = state.value.offering?.accountOptional != true && state.value.account == null

            if (isAccountRequired) {
                validationFailures[ValidationField.ACCOUNT] =
                    ResourcesUtil.getString(R.string.extra_services_bottom_sheet_account_required)
            }
            if (state.value.offering?.termsUrl != null && !state.value.termsApproved) {
                validationFailures[ValidationField.APPROVAL] =
                    ResourcesUtil.getString(R.string.extra_services_bottom_sheet_you_need_to_approve_the_terms)
            }

            // The whole error map is replaced, so fields that now pass lose their old messages. No
            // request is made, and isLoading is left untouched.
            if (validationFailures.isNotEmpty()) {
                reduceState {
                    it.copy(validationErrors = validationFailures)
                }
                return@launch
            }
            // Let's do the request
            reduceState { it.copy(isLoading = true) }

            // The order always carries exactly one entry. The debit account id is null when no
            // account was chosen, which validation only lets through for offerings whose account
            // is optional.
            val activateServiceOrder =
                ServiceOrder(serviceOfferingIdAndDebitAccountIds = listOf(
                    ServiceOfferingIdAndDebitAccountId(
                        serviceOfferingId = service.offering.id,
                        debitAccountId = state.value.account?.accountNumber
                    )
                ))

            when (val result = extraServicesRepository.activateService(activateServiceOrder)) {
                is RepoResult.Error -> {
                    handleError(
                        error = result,
                        errorToThrow = ApiError.ActivateServiceError
                    )
                    return@launch
                }
                is RepoResult.Success -> {
                    sendEffect(DetailEffect.ServicesUpdated)
                }
            }
        }
    }

    companion object {
        fun factory(service: Service) = viewModelFactory {
            initializer { ServiceDetailViewModel(service, ExtraServicesRepository()) }
        }
    }
}
