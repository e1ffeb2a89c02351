/*
 * Keeps the temporary-limit page's state in one state flow. reloadTemporaryLimit reads the bank's
 * current limit and the amounts on offer, selectAmount and selectDate change the choice, and
 * saveLimit sends it. When the bank answers with a signing id, the sent limit waits in
 * limitBeingSigned until confirmLimit reads the limits again and compares. Each network operation
 * first records what a retry should repeat, shows PartialLoading, and ends in a one-off discrete
 * state that the page hands back through clearDiscreteState.
 */
package se.belleto.calritix.feature.transferlimitsadministration.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import java.util.Date
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import se.belleto.calritix.cards.blockandreplace.ListItemUtils
import se.belleto.calritix.common.util.DateTimeUtil
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.feature.transferlimitsadministration.api.TemporaryLimitRequest
import se.belleto.calritix.feature.transferlimitsadministration.api.TransferLimitsCommonRepository
import se.belleto.calritix.feature.transferlimitsadministration.api.TransferLimitsTemporaryLimitService
import se.belleto.calritix.feature.transferlimitsadministration.common.toDiscreteState
import se.belleto.calritix.feature.transferlimitsadministration.model.ui.Limit
import se.belleto.calritix.feature.transferlimitsadministration.model.ui.TemporaryLimitUiState
import se.belleto.calritix.feature.transferlimitsadministration.model.ui.TransferLimitsDiscreteState

/** The operation a network error's retry repeats. */
enum class TemporaryLimitNetworkErrorRetryOperation { DEFAULT, DELETE_LIMIT, SAVE_LIMIT, CONFIRM_LIMIT }

/**
 * The temporary limit page: the temporary limit the bank keeps, the amounts the customer may
 * choose and the last day; a new limit is signed, then kept by the bank.
 */
class TransferLimitsTemporaryLimitViewModel : ViewModel() {

    private val repository = TransferLimitsCommonRepository()
    /**
     * The service is cast to the service interface. saveLimit and deleteLimit call it, while every
     * read of the limits goes through repository.
     */
    private val service =
        ListItemUtils.createService(TransferLimitsTemporaryLimitService::class.java, "create(...)") as TransferLimitsTemporaryLimitService

    /**
     * uiState is this same flow, typed read-only. Every change in this class goes through
     * mutableUiState.update, so each copy starts from the latest state.
     */
    val mutableUiState = MutableStateFlow(TemporaryLimitUiState())
    val uiState: StateFlow<TemporaryLimitUiState> = mutableUiState

    /**
     * Set at the start of each operation, before any early return. A retry after an error
     * therefore repeats the operation started last; a reload resets it to DEFAULT.
     */
    var retryOperation = TemporaryLimitNetworkErrorRetryOperation.DEFAULT
        private set

    /** The limit sent to be signed, until the signing comes back. */
    private var limitBeingSigned: Limit.Temporary? = null

    init {
        // The first load passes true, so no PartialLoading is shown and success ends in
        // TrackInitialFlowStep instead of Success.
        reloadTemporaryLimit(true)
    }

    /** Reads the limits; [initial] shows the page's spinner and tracks the start amount. */
    fun reloadTemporaryLimit(initial: Boolean) {
        retryOperation = TemporaryLimitNetworkErrorRetryOperation.DEFAULT
        // Only a reload shows PartialLoading; the first load leaves discreteState as it is while
        // the limits are read.
        if (!initial) mutableUiState.update { it.copy(discreteState = TransferLimitsDiscreteState.PartialLoading) }
        viewModelScope.launch {
            val limits = repository.fetchTransferLimits()
            if (limits is RepoResult.Success) {
                val current = limits.data.currentTemporaryLimit
                mutableUiState.update {
                    it.copy(
                        discreteState = if (initial) {
                            // Carries the current limit's amount, or null when the bank has no
                            // temporary limit.
                            TransferLimitsDiscreteState.TrackInitialFlowStep(current?.amount)
                        } else {
                            TransferLimitsDiscreteState.Success
                        },
                        currentTemporaryLimit = current,
                        availableAmounts = limits.data.availableTemporaryLimits,
                        selectedTemporaryLimitAmount = current?.amount,
                        selectedTemporaryLimitDate = current?.date ?: DateTimeUtil.formatDate(DateTimeUtil.ShortDate, Date()),
                    )
                }
            } else {
                // A failed read only changes discreteState; the amounts and choice shown before
                // are kept.
                mutableUiState.update { it.copy(discreteState = toDiscreteState(null, listOf(limits))) }
            }
        }
    }

    /** The amount picked in the more-amounts dialog. */
    fun selectAmount(amount: Int) {
        mutableUiState.update { it.copy(selectedTemporaryLimitAmount = amount) }
    }

    /** The last day picked in the date picker (yyyy-MM-dd). */
    fun selectDate(date: String) {
        mutableUiState.update { it.copy(selectedTemporaryLimitDate = date) }
    }

    /** A one-off state has been handled: the page is shown as it is. */
    fun clearDiscreteState() {
        mutableUiState.update { it.copy(discreteState = TransferLimitsDiscreteState.Success) }
    }

    /** Save: the chosen limit is sent to the bank, which answers with the order to sign. */
    fun saveLimit() {
        retryOperation = TemporaryLimitNetworkErrorRetryOperation.SAVE_LIMIT
        val state = mutableUiState.value
        // Without a chosen amount nothing is sent and the state is unchanged, though
        // retryOperation is already SAVE_LIMIT.
        val amount = state.selectedTemporaryLimitAmount ?: return
        val newLimit = Limit.Temporary(amount, state.selectedTemporaryLimitDate)
        mutableUiState.update { it.copy(discreteState = TransferLimitsDiscreteState.PartialLoading) }
        viewModelScope.launch {
            val result = service.saveTemporaryLimit(TemporaryLimitRequest(newLimit.amount, newLimit.date))
            mutableUiState.update {
                when {
                    // The limit is remembered before signing starts, because confirmLimit can only
                    // check it while limitBeingSigned is set.
                    result is RepoResult.Success && result.data.signingId != null -> {
                        limitBeingSigned = newLimit
                        it.copy(discreteState = TransferLimitsDiscreteState.SignLimitChange(result.data.signingId, newLimit))
                    }
                    // Success without a signing id: the limit counts as updated at once, and
                    // limitBeingSigned is not touched.
                    result is RepoResult.Success ->
                        it.copy(discreteState = TransferLimitsDiscreteState.LimitUpdated(newLimit, collectFeedback = false))
                    else -> it.copy(discreteState = toDiscreteState(null, listOf(result)))
                }
            }
        }
    }

    /** The signing has come back: the limit is done when the bank keeps the signed one. */
    fun confirmLimit() {
        retryOperation = TemporaryLimitNetworkErrorRetryOperation.CONFIRM_LIMIT
        // With no limit waiting for signing, confirmLimit does nothing beyond setting
        // retryOperation.
        val signed = limitBeingSigned ?: return
        mutableUiState.update { it.copy(discreteState = TransferLimitsDiscreteState.PartialLoading) }
        viewModelScope.launch {
            val limits = repository.fetchTransferLimits()
            mutableUiState.update {
                when {
                    limits !is RepoResult.Success -> it.copy(discreteState = toDiscreteState(null, listOf(limits)))
                    // The bank's current limit is compared with == to the signed one. If they are
                    // equal, the pending limit is cleared. Otherwise the page goes back to Success
                    // and limitBeingSigned stays set, so a later confirmLimit can compare again.
                    limits.data.currentTemporaryLimit == signed -> {
                        limitBeingSigned = null
                        it.copy(discreteState = TransferLimitsDiscreteState.LimitUpdated(signed, collectFeedback = false))
                    }
                    else -> it.copy(discreteState = TransferLimitsDiscreteState.Success)
                }
            }
        }
    }

    /** Removes the temporary limit at the bank. */
    fun deleteLimit() {
        retryOperation = TemporaryLimitNetworkErrorRetryOperation.DELETE_LIMIT
        mutableUiState.update { it.copy(discreteState = TransferLimitsDiscreteState.PartialLoading) }
        viewModelScope.launch {
            val result = service.deleteTemporaryLimit()
            mutableUiState.update {
                // Only discreteState changes; currentTemporaryLimit keeps its old value until the
                // next reload.
                if (result is RepoResult.Success) {
                    it.copy(discreteState = TransferLimitsDiscreteState.LimitDeleted)
                } else {
                    it.copy(discreteState = toDiscreteState(null, listOf(result)))
                }
            }
        }
    }

    companion object {
        /**
         * The view model needs no arguments, so the factory just calls its constructor.
         */
        val Factory: ViewModelProvider.Factory = viewModelFactory {
            initializer { TransferLimitsTemporaryLimitViewModel() }
        }
    }
}
