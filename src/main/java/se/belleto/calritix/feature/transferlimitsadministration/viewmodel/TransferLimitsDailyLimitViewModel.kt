/*
 * Backs the daily limit page: it reads the current limit and the allowed amounts, keeps the amount
 * the customer picks, and sends it to the bank. A save either ends at once in LimitUpdated or
 * returns a signing id. In the signing case the raise is held in limitBeingSigned, and
 * clearSigningId must be called when signing starts and again when it returns, so the limits are
 * read back and compared. networkErrorRetryOperation records which operation the last attempt was.
 */
package se.belleto.calritix.feature.transferlimitsadministration.viewmodel

import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.cards.blockandreplace.ListItemUtils
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.feature.transferlimitsadministration.api.DailyLimitRequest
import se.belleto.calritix.feature.transferlimitsadministration.api.TransferLimitsCommonRepository
import se.belleto.calritix.feature.transferlimitsadministration.api.TransferLimitsDailyLimitService
import se.belleto.calritix.feature.transferlimitsadministration.common.toDiscreteState
import se.belleto.calritix.feature.transferlimitsadministration.model.api.AndromedaLimitType
import se.belleto.calritix.feature.transferlimitsadministration.model.ui.DailyLimitsUiState
import se.belleto.calritix.feature.transferlimitsadministration.model.ui.Limit
import se.belleto.calritix.feature.transferlimitsadministration.model.ui.TransferLimitsDiscreteState

/** The operation a network error's retry repeats. */
enum class DailyLimitNetworkErrorRetryOperation { DEFAULT, SAVE_LIMIT, CONFIRM_LIMIT }

/**
 * The daily limit page: the limit the bank keeps, the amounts the customer may choose, and the
 * change: a lower limit the bank keeps at once, a higher one after it is signed.
 */
class TransferLimitsDailyLimitViewModel : ViewModel() {

    /**
     * The repository supplies the limits; the service supplies the allowed amounts and performs
     * the save.
     */
    private val repository = TransferLimitsCommonRepository()
    private val service =
        ListItemUtils.createService(TransferLimitsDailyLimitService::class.java, "create(...)") as TransferLimitsDailyLimitService

    val mutableUiState = MutableStateFlow(DailyLimitsUiState())
    val uiState: StateFlow<DailyLimitsUiState> = mutableUiState

    /**
     * Only this class sets it: DEFAULT after any fetch starts, and SAVE_LIMIT or CONFIRM_LIMIT
     * when the matching save entry point is called.
     */
    var networkErrorRetryOperation = DailyLimitNetworkErrorRetryOperation.DEFAULT
        private set

    /** The raise sent to be signed, until the signing comes back. */
    private var limitBeingSigned: Limit.Daily? = null

    init {
        // Runs once on creation with initial set, so the state stays at its InitialLoading
        // default.
        fetchDailyAccountLimit(true)
    }

    /** Reads the limits; [initial] shows the page's spinner and tracks the start amount. */
    fun fetchDailyAccountLimit(initial: Boolean) {
        networkErrorRetryOperation = DailyLimitNetworkErrorRetryOperation.DEFAULT
        // Only later reads switch to PartialLoading.
        if (!initial) mutableUiState.update { it.copy(discreteState = TransferLimitsDiscreteState.PartialLoading) }
        viewModelScope.launch {
            // The two requests run one after the other, and both must succeed for anything other
            // than discreteState to change.
            val limits = repository.fetchTransferLimits()
            val amounts = service.fetchAvailableDailyLimits()
            val discrete = toDiscreteState(null, listOf(limits, amounts))
            if (limits is RepoResult.Success && amounts is RepoResult.Success) {
                // The selection is reset to the kept limit, so every successful read drops any
                // unsaved pick and its decrease text. initialAmountToTrack is set only by the
                // initial read and kept as it was on later ones.
                val current = limits.data.dailyLimit.amount
                mutableUiState.update {
                    it.copy(
                        discreteState = discrete,
                        currentDailyLimitAmount = current,
                        selectedAmount = current,
                        availableAmounts = amounts.data.validDailyLimits.orEmpty(),
                        customerCanSetTemporaryLimit = limits.data.availableTemporaryLimits.isNotEmpty(),
                        decreaseLimitInformationText = null,
                        initialAmountToTrack = if (initial) current else it.initialAmountToTrack,
                    )
                }
            } else {
                // On failure the previous amounts stay in the state under the new discrete state.
                mutableUiState.update { it.copy(discreteState = discrete) }
            }
        }
    }

    /** The amount picked in the more-amounts dialog. */
    fun amountSelected(bundle: Bundle) {
        // A missing or negative amount is ignored, since -1 is the fallback used when the bundle
        // has no value.
        val amount = bundle.getInt(SELECTED_AMOUNT_KEY, -1).takeIf { it >= 0 } ?: return
        mutableUiState.update {
            // With no current limit, nothing counts as lowered. For example, current 10000 with a
            // pick of 5000 shows the decrease text, and a pick of 15000 clears it.
            val lowered = it.currentDailyLimitAmount != null && amount < it.currentDailyLimitAmount
            it.copy(
                selectedAmount = amount,
                decreaseLimitInformationText = if (lowered) {
                    ResourcesUtil.getString(R.string.transfer_limits_daily_limit_decrease_information)
                } else {
                    null
                }
            )
        }
    }

    /** Save: the chosen amount is sent to the bank. */
    fun confirmDailyLimit() {
        // Both entry points save the same selected amount and differ only in the retry operation
        // they record.
        networkErrorRetryOperation = DailyLimitNetworkErrorRetryOperation.CONFIRM_LIMIT
        save()
    }

    fun saveDailyLimit() {
        networkErrorRetryOperation = DailyLimitNetworkErrorRetryOperation.SAVE_LIMIT
        save()
    }

    /** The raise's attention message: its button sends the raise, which is then signed. */
    fun startDailyLimitFlow() = confirmDailyLimit()

    fun helpLinkClicked() = Unit

    /**
     * Called when signing has started and when it has come back: once it is back, the limits
     * are read again, and the raise is done when the bank keeps the signed amount.
     */
    fun clearSigningId() {
        // Each call moves one step. SignLimitChange goes to PartialLoading. PartialLoading with a
        // raise pending reads the limits back. LimitUpdated or WrongAuthMethod returns to Success.
        // Any other state is left alone.
        val state = mutableUiState.value.discreteState
        when {
            state is TransferLimitsDiscreteState.SignLimitChange ->
                mutableUiState.update { it.copy(discreteState = TransferLimitsDiscreteState.PartialLoading) }
            state == TransferLimitsDiscreteState.PartialLoading && limitBeingSigned != null -> {
                val signed = limitBeingSigned!!
                // The pending raise is cleared before the request, so a second call during the
                // read matches no branch and does nothing.
                limitBeingSigned = null
                viewModelScope.launch {
                    val limits = repository.fetchTransferLimits()
                    val kept = (limits as? RepoResult.Success)?.data?.dailyLimit?.amount
                    mutableUiState.update {
                        it.copy(
                            currentDailyLimitAmount = kept ?: it.currentDailyLimitAmount,
                            discreteState = if (kept == signed.amount) {
                                TransferLimitsDiscreteState.LimitUpdated(signed, collectFeedback = false)
                            } else {
                                TransferLimitsDiscreteState.Success
                            }
                        )
                    }
                }
            }
            state is TransferLimitsDiscreteState.LimitUpdated || state == TransferLimitsDiscreteState.WrongAuthMethod ->
                mutableUiState.update { it.copy(discreteState = TransferLimitsDiscreteState.Success) }
        }
    }

    private fun save() {
        // With nothing selected the save is skipped, although the retry operation has already been
        // set.
        val amount = mutableUiState.value.selectedAmount ?: return
        mutableUiState.update { it.copy(discreteState = TransferLimitsDiscreteState.PartialLoading) }
        viewModelScope.launch {
            val result = service.saveDailyLimit(DailyLimitRequest(amount))
            val newLimit = Limit.Daily(amount)
            mutableUiState.update {
                // An error changes only discreteState, so the selected amount stays for another
                // try.
                when {
                    // A signing id means the bank waits for the raise to be signed, so the raise
                    // is kept in limitBeingSigned for clearSigningId to check later.
                    result is RepoResult.Success && result.data.signingId != null -> {
                        limitBeingSigned = newLimit
                        it.copy(discreteState = TransferLimitsDiscreteState.SignLimitChange(result.data.signingId, newLimit))
                    }
                    result is RepoResult.Success -> {
                        // The current amount comes from the BASE limit in the response, falling
                        // back to the sent amount when the response lists none.
                        val kept = TransferLimitsCommonRepository.findLimitOfType(result.data, AndromedaLimitType.BASE)?.amount
                        it.copy(
                            currentDailyLimitAmount = kept ?: amount,
                            discreteState = TransferLimitsDiscreteState.LimitUpdated(newLimit, collectFeedback = false)
                        )
                    }
                    else -> it.copy(discreteState = toDiscreteState(null, listOf(result)))
                }
            }
        }
    }

    companion object {
        /** Result key (and bundle key) of the amount picked in the more-amounts dialog. */
        const val SELECTED_AMOUNT_KEY = "TransferLimitsSelectedAmountRequestKey"

        /**
         * The view model takes no arguments, so the factory just constructs it.
         */
        val Factory: ViewModelProvider.Factory = viewModelFactory {
            initializer { TransferLimitsDailyLimitViewModel() }
        }
    }
}
