package se.belleto.calritix.feature.transferlimitsadministration.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import se.belleto.calritix.cards.blockandreplace.ListItemUtils
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.core.ui.ManagedViewModel
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.feature.transferlimitsadministration.api.TransferLimitsCommonRepository
import se.belleto.calritix.feature.transferlimitsadministration.api.TransferLimitsCommonService
import se.belleto.calritix.feature.transferlimitsadministration.model.ui.TransferLimitsLandingOverviewUiState

/**
 * The transfer limits overview: the daily and temporary limits, today's usage, the security
 * controls still pending on a change and whether the bank is on a call with the customer.
 */
class TransferLimitsLandingOverviewViewModel : ViewModel(), ManagedViewModel {

    private val repository = TransferLimitsCommonRepository()
    private val commonService =
        ListItemUtils.createService(TransferLimitsCommonService::class.java, "create(...)") as TransferLimitsCommonService

    val uiState = MutableStateFlow(TransferLimitsLandingOverviewUiState())

    /** Loading while the limits are read; an error when the bank did not answer with them. */
    override val viewState = MutableLiveData<ManagedViewState>()

    init {
        reload()
    }

    fun reload() {
        viewModelScope.launch {
            viewState.value = ManagedViewState.Loading
            val limits = repository.fetchTransferLimits()
            val usage = commonService.fetchTransferLimits()
            val controls = commonService.fetchOngoingSecurityControls()
            val call = commonService.fetchOngoingCustomerCall()
            if (limits is RepoResult.Success) {
                val data = limits.data
                val temporary = data.currentTemporaryLimit
                uiState.update {
                    it.copy(
                        dailyLimit = data.dailyLimit,
                        temporaryLimit = temporary,
                        currentLimit = temporary?.amount ?: data.dailyLimit.amount,
                        currentUsage = (usage as? RepoResult.Success)?.data?.currentUsage,
                        canSetTemporaryLimit = data.availableTemporaryLimits.isNotEmpty(),
                        ongoingSecurityControl = (controls as? RepoResult.Success)?.data?.ongoingSecurityControls.orEmpty(),
                        ongoingCustomerCall = (call as? RepoResult.Success)?.data,
                        hasFetchedCrucialData = true,
                        allowedToContinue = true,
                    )
                }
                viewState.value = ManagedViewState.Success
            } else {
                uiState.update { it.copy(hasFetchedCrucialData = true, allowedToContinue = false) }
                viewState.value = ManagedViewState.Error()
            }
        }
    }

    /** Cancels the pending change of [signingCaseId], then shows the limits as they are now. */
    fun cancelSigningCase(signingCaseId: String) {
        viewModelScope.launch {
            commonService.cancelSigningCase(signingCaseId)
            reload()
        }
    }

    /** The overview asks for no feedback of its own, so a rating only closes the question. */
    fun submitFeedback(rating: Int) {
        uiState.update { it.copy(collectFeedback = false) }
    }
}
