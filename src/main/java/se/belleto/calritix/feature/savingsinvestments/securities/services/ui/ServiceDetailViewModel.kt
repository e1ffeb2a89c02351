package se.belleto.calritix.feature.savingsinvestments.securities.services.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import kotlinx.coroutines.launch

import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.feature.savingsinvestments.securities.common.model.ServiceOfferingIdAndDebitAccountId
import se.belleto.calritix.feature.savingsinvestments.securities.common.model.ServiceOrder
import se.belleto.calritix.feature.savingsinvestments.securities.common.repository.ExtraServicesRepository

class ServiceDetailViewModel(
    private val service: Service,
    private val extraServicesRepository: ExtraServicesRepository
) : ViewModel(),
    ServicesViewModel<DetailIntents, DetailViewState, DetailEffect> {

    /**
     * Checks the account and the terms before sending an activation order. Any failure stops it
     * before a request is made.
     */
    private fun activateService() {
        viewModelScope.launch {

            // Validate inputs
            val validationFailures = mutableMapOf<ValidationField, String>()

            // An account is needed unless the offering says it is optional. With no offering
            // loaded, a missing account still counts as required.
            val isAccountRequired = state.value.offering?.accountOptional != true && state.value.account == null

            if (isAccountRequired) {
                validationFailures[ValidationField.ACCOUNT] =
                    ResourcesUtil.getString(R.string.extra_services_bottom_sheet_account_required)
            }
            // Approval is only demanded when the offering has a terms URL.
            if (state.value.offering?.termsUrl != null && !state.value.termsApproved) {
                validationFailures[ValidationField.APPROVAL] =
                    ResourcesUtil.getString(R.string.extra_services_bottom_sheet_you_need_to_approve_the_terms)
            }

            // All failures are gathered first, so the user sees every missing field at once rather
            // than one per attempt.
            if (validationFailures.isNotEmpty()) {
                reduceState {
                    it.copy(validationErrors = validationFailures)
                }
                return@launch
            }
            // Let's do the request
            reduceState { it.copy(isLoading = true) }

            // The order always holds exactly one entry. The debit account is null when none was
            // chosen, which the account check above only allows for offerings with an optional
            // account.
            val activateServiceOrder =
                ServiceOrder(serviceOfferingIdAndDebitAccountIds = listOf(
                    ServiceOfferingIdAndDebitAccountId(
                        serviceOfferingId = service.offering.id,
                        debitAccountId = state.value.account?.accountNumber
                    )
                ))

            // On error, handleError gets ActivateServiceError and the coroutine ends. Only success
            // tells the view that services changed.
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
}
