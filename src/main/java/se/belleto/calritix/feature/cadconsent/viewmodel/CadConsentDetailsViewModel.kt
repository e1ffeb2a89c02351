/*
 * Finds one customer-analytics consent among the customer's consents, then gives or declines it at
 * the bank. Construction starts the load at once and publishes Loading, then Done or Failed, on
 * networkLoadOperation. postConsent publishes the same way on networkPostConsentOperation, but
 * only after the load has stored the consent, because it needs the consent's id. Both calls turn a
 * bank refusal into a Failed message through failed.
 */
package se.belleto.calritix.feature.cadconsent.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.core.datamodels.error.RemoteErrorMessages
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.feature.approvalsandchoices.model.Consent
import se.belleto.calritix.feature.approvalsandchoices.viewmodel.ApprovalsAndChoicesService
import se.belleto.calritix.feature.approvalsandchoices.viewmodel.ConsentDecision
import se.belleto.calritix.feature.approvalsandchoices.viewmodel.EventLiveData
import se.sparbankerna.calritix.R

/** A call to the bank: running, answered with the consent, or refused with a message. */
sealed class CadConsentOperation {
    object Loading : CadConsentOperation()
    data class Done(val consent: Consent) : CadConsentOperation()
    data class Failed(val message: String) : CadConsentOperation()
}

/**
 * The customer-analytics consent of the type the screen was opened with (argument "cadConsentType"):
 * found among the customer's consents at the bank, then given or declined there.
 */
class CadConsentDetailsViewModel(state: SavedStateHandle) : ViewModel() {

    private val service = createService(ApprovalsAndChoicesService::class.java)
    /**
     * Null when the argument is absent; then only a consent whose type is also null can match.
     */
    private val type: String? = state["cadConsentType"]
    /**
     * Set only by a successful load, and left null when the load fails or finds no match.
     */
    private var consent: Consent? = null

    val networkLoadOperation = MutableLiveData<CadConsentOperation>()
    /**
     * A stream kept apart from the load's, so a sent answer's result never replaces the loaded
     * consent's operation.
     */
    val networkPostConsentOperation = EventLiveData<CadConsentOperation>()

    init {
        networkLoadOperation.value = CadConsentOperation.Loading
        viewModelScope.launch {
            networkLoadOperation.value = when (val result = service.consents()) {
                is RepoResult.Success -> {
                    // Flattens every group's consents, treating a missing list as empty, and takes
                    // the first of the wanted type: groups [[A, B], [C]] looking for C's type give
                    // C.
                    consent = result.data.consentGroups.orEmpty().flatMap { it.consents.orEmpty() }.firstOrNull { it.type == type }
                    consent?.let { CadConsentOperation.Done(it) }
                        ?: CadConsentOperation.Failed(ResourcesUtil.getString(R.string.cad_consent_not_held))
                }
                is RepoResult.Error -> failed(result)
            }
        }
    }

    /** Gives ([approved]) or declines the consent at the bank; nothing before the consent is found. */
    fun postConsent(approved: Boolean) {
        // Returns before publishing anything while no consent is held, so no request is sent.
        val id = consent?.id ?: return
        networkPostConsentOperation.value = CadConsentOperation.Loading
        viewModelScope.launch {
            networkPostConsentOperation.value = when (val result = service.setConsent(id, ConsentDecision(approved))) {
                is RepoResult.Success -> CadConsentOperation.Done(result.data)
                is RepoResult.Error -> failed(result)
            }
        }
    }

    private fun failed(result: RepoResult.Error<*>): CadConsentOperation.Failed {
        // Only RemoteErrorMessages carry the bank's own text; the first general error's message is
        // used, otherwise the generic sending error.
        val remote = result.errorMessages as? RemoteErrorMessages
        return CadConsentOperation.Failed(
            remote?.generalErrors?.firstOrNull()?.message
                ?: ResourcesUtil.getString(R.string.error_dialog_network_error_sending_request)
        )
    }
}
