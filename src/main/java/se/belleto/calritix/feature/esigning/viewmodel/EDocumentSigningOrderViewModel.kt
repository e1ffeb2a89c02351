package se.belleto.calritix.feature.esigning.viewmodel

import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.core.datamodels.error.RemoteErrorMessages
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.feature.esigning.SigningStepDataModel
import se.belleto.calritix.feature.esigning.service.ApproveRequest
import se.belleto.calritix.feature.esigning.service.ESigningService

/** What the agreement screen tells the view model. */
sealed class DocumentSigningAction {
    /** The agreement shown is [step]; [allDocumentsChecked] when its documents are read and confirmed. */
    data class UpdateSigningAgreements(val step: SigningStepDataModel, val allDocumentsChecked: Boolean) : DocumentSigningAction()
}

/**
 * Loads a signing order, approves its agreements and, once the customer has signed, asks the bank
 * how the signing went. What it learns goes to the activity's [cache].
 */
class EDocumentSigningOrderViewModel(
    val cache: EDocumentSigningOrderDataCache,
    private val service: ESigningService = createService(ESigningService::class.java)
) : ViewModel() {

    val viewState = MutableLiveData<ManagedViewState>()

    private var selectedStep: SigningStepDataModel? = null
    private var allDocumentsChecked = false

    /** Loads the order at [link] unless it is loaded already. */
    fun load(link: Link) {
        if (cache.order != null) return
        viewState.value = ManagedViewState.Loading
        viewModelScope.launch {
            when (val result = service.order(link.href)) {
                is RepoResult.Success -> {
                    val order = result.data
                    cache.order = order
                    cache.isCorporateSignatory = order.isCorporateSignatory
                    cache.agreementIds = order.signingSteps.mapNotNull { it.id }.takeIf { it.size > 1 } ?: emptyList()
                    cache.signingSteps.value = order.signingSteps
                    viewState.value = ManagedViewState.Success
                }
                is RepoResult.Error -> viewState.value = error(result)
            }
        }
    }

    fun handleAction(action: DocumentSigningAction) {
        when (action) {
            is DocumentSigningAction.UpdateSigningAgreements -> {
                selectedStep = action.step
                allDocumentsChecked = action.allDocumentsChecked
            }
        }
    }

    /**
     * Approves the agreements chosen on the ready-to-approve screen, else the one shown; the bank
     * answers the sign link of the order to sign.
     */
    fun approve() {
        val steps = cache.stepsToApprove.ifEmpty { listOfNotNull(selectedStep) }
        val link = cache.order?.links?.get("approve") ?: return
        viewState.value = ManagedViewState.Loading
        viewModelScope.launch {
            when (val result = service.approve(link.href, ApproveRequest(steps.mapNotNull { it.id }))) {
                is RepoResult.Success -> {
                    viewState.value = ManagedViewState.Success
                    cache.hasUserApprovedSigning = true
                    cache.signResponse.value = result.data
                }
                is RepoResult.Error -> viewState.value = error(result)
            }
        }
    }

    /** Asks the bank how the signing of the order went, once the customer has signed it. */
    fun confirm() {
        val link = cache.order?.links?.get("confirmation") ?: return
        viewModelScope.launch {
            when (val result = service.confirmation(link.href)) {
                is RepoResult.Success -> cache.signingState.value = result.data
                is RepoResult.Error -> cache.errorResponse.value =
                    (result.errorMessages as? RemoteErrorMessages)?.generalErrors?.firstOrNull()?.message.orEmpty()
            }
        }
    }

    private fun error(result: RepoResult.Error<*>) = ManagedViewState.Error(
        errors = (result.errorMessages as? RemoteErrorMessages)?.generalErrors.orEmpty(),
        showDialog = result.errorMessages !is RemoteErrorMessages
    )
}

/** Fetches the tickets that let the customer open an agreement's documents in the bank's archive. */
class EArchiveViewModel(
    val orderDataCache: EDocumentSigningOrderDataCache,
    private val service: ESigningService = createService(ESigningService::class.java)
) : ViewModel() {

    fun fetchTicket(link: Link) {
        viewModelScope.launch {
            when (val result = service.archiveTicket(link.href)) {
                is RepoResult.Success -> orderDataCache.eArchiveTicket.value = result.data
                is RepoResult.Error -> orderDataCache.errorResponse.value =
                    (result.errorMessages as? RemoteErrorMessages)?.generalErrors?.firstOrNull()?.message.orEmpty()
            }
        }
    }
}

private class Factory(private val create: () -> ViewModel) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = create() as T
}

/** The e-signing view model of the activity [fragment] is in. */
fun createViewModel(fragment: Fragment): EDocumentSigningOrderViewModel =
    ViewModelProvider(fragment.requireActivity(), Factory { EDocumentSigningOrderViewModel(getOrderDataCache(fragment.requireActivity())) })[
        EDocumentSigningOrderViewModel::class.java
    ]

/** The document archive's view model of the activity [fragment] is in. */
fun initArchiveViewModel(fragment: Fragment): EArchiveViewModel =
    ViewModelProvider(fragment.requireActivity(), Factory { EArchiveViewModel(getOrderDataCache(fragment.requireActivity())) })[
        EArchiveViewModel::class.java
    ]
