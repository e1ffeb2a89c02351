/*
 * Drives the screen that changes one Swish limit. Actions from the screen arrive through onAction,
 * which either updates SwishLimitState in stateFlow or hands one-shot effects (dialogs, the
 * picker, BankID, navigation) to effectFlow. Every bank request goes through call. It records the
 * request kind for a retry, stores the latest SwishLimitResponse in limit, and clears or sets the
 * field error. Then it runs the caller's success step. A raise that needs signing is kept in
 * amountBeingSigned until the signing result comes back; a fresh fetch then decides whether the
 * change is confirmed.
 */
package se.belleto.calritix.feature.swish.management.change.viewmodel

import android.app.Activity
import androidx.annotation.StringRes
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import java.time.LocalDate
import java.time.ZoneId
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import se.belleto.calritix.core.datamodels.error.RemoteErrorMessages
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.core.network.repository.isNetworkError
import se.belleto.calritix.common.extensions.formatAmount
import se.belleto.calritix.feature.swish.api.SwishLimitRequest
import se.belleto.calritix.feature.swish.api.SwishLimitResponse
import se.belleto.calritix.feature.swish.api.SwishService
import se.belleto.calritix.feature.swish.management.args.AndromedaAmountLimitNavArgs
import se.belleto.calritix.feature.swish.management.args.LimitPickerNavArg
import se.sparbankerna.calritix.R

/**
 * The input a refusal is shown on; call picks DATE_FIELD only when the bank names the field
 * "validityDate".
 */
enum class SwishLimitErrorField { AMOUNT_FIELD, DATE_FIELD }

/**
 * Whether ShowConfirmationDialog reports a changed amount or a removed limit.
 */
enum class ConfirmationDialogType { CHANGE, DELETE }

/** What the confirmation dialog needs besides its texts: its button's caption. */
data class ConfirmationDialogData(@StringRes val buttonText: Int = R.string.generic_done)

/** The limit as it is being changed: the amount picked (at first the one kept) and its last day; a refusal on a field. */
data class SwishLimitState(
    val amount: Long? = null,
    val validityDate: String? = null,
    val errorField: SwishLimitErrorField? = null,
    val errorMessage: String? = null,
)

/**
 * Everything the screen reports to onAction; each case has its own branch there, and
 * NetworkErrorDialogCancelButtonClicked does nothing.
 */
sealed interface SwishLimitAction {
    data object PickerDropdownClicked : SwishLimitAction
    data class PickerAmountSelected(val amount: Long) : SwishLimitAction
    data object CalendarPickerClicked : SwishLimitAction
    data class DateSelected(val date: String) : SwishLimitAction
    data object SaveButtonClicked : SwishLimitAction
    data object DeleteButtonClicked : SwishLimitAction
    data object DeleteConfirmed : SwishLimitAction
    data class OnSigningInitiated(val resultCode: Int) : SwishLimitAction
    data class HandleSigningResult(val resultCode: Int) : SwishLimitAction
    data object FraudActionCardClicked : SwishLimitAction
    data object ExternalLinkContinueClicked : SwishLimitAction
    data object NetworkErrorRetryButtonClicked : SwishLimitAction
    data object NetworkErrorDialogCancelButtonClicked : SwishLimitAction
}

/**
 * One-shot requests to the screen, delivered through the effects channel.
 */
sealed interface SwishLimitEffect {
    data class OpenChangeLimitPicker(val selectedLimit: LimitPickerNavArg) : SwishLimitEffect
    data class ShowCalendarPickerDialog(val preSelectedDate: Long?) : SwishLimitEffect
    data class OpenBankIdForSigning(val andromedaId: String) : SwishLimitEffect
    data class ShowConfirmationDialog(
        val confirmationDialogType: ConfirmationDialogType,
        val amount: Long?,
        val temporaryLimitAmount: String?,
        val dialogData: ConfirmationDialogData = ConfirmationDialogData(),
    ) : SwishLimitEffect
    data class ShowDeletionWarningDialog(val defaultLimitAmount: Long?, val temporaryLimitExpirationDate: String?) : SwishLimitEffect
    data object ShowExternalNavigationAlert : SwishLimitEffect
    data object OpenFraudInformationPage : SwishLimitEffect
    data object ShowNetworkDialog : SwishLimitEffect
    data object ShowStrongerAuthenticationBottomSheet : SwishLimitEffect
}

/**
 * Changes one of the customer's Swish limits, [limitTypeName]: reads it and the amounts it may be
 * set to from the bank, sends the amount picked (a raise is signed before the bank keeps it), or
 * removes a temporary limit.
 */
class SwishLimitViewModel(
    private val limitTypeName: String?,
    private val service: SwishService,
) : ViewModel() {

    /**
     * Builds the view model with a SwishService from createService, so the caller only passes the
     * limit type's name.
     */
    class Factory(private val limitTypeName: String?) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            SwishLimitViewModel(limitTypeName, createService(SwishService::class.java)) as T
    }

    /** The bank's calls, to repeat the one a network error stopped. */
    private enum class Call { FETCH, CHANGE, DELETE }

    /**
     * Holds the picked amount, the validity date and any refusal; the screen reads it through the
     * read-only stateFlow.
     */
    private val mutableState = MutableStateFlow(SwishLimitState())
    val stateFlow: StateFlow<SwishLimitState> = mutableState

    /**
     * The buffered channel keeps effects sent while nothing collects them. receiveAsFlow hands
     * each effect to a single collector once, so a collector that subscribes again does not get it
     * a second time.
     */
    private val effects = Channel<SwishLimitEffect>(Channel.BUFFERED)
    val effectFlow: Flow<SwishLimitEffect> = effects.receiveAsFlow()

    /**
     * The bank's last successful answer. It is null until the first call succeeds, so
     * PickerDropdownClicked does nothing before then.
     */
    private var limit: SwishLimitResponse? = null
    /**
     * The kind of the last request started; NetworkErrorRetryButtonClicked reads it to repeat that
     * request.
     */
    private var lastExecutedApi = Call.FETCH
    /** The raise sent for signing, confirmed once the bank keeps it. */
    private var amountBeingSigned: Long? = null

    /**
     * A null limit type name is sent to the bank as an empty string.
     */
    private val type get() = limitTypeName.orEmpty()

    /**
     * Loading starts when the view model is created, so the state soon holds the kept amount and
     * date.
     */
    init {
        fetch()
    }

    fun onAction(action: SwishLimitAction) {
        when (action) {
            // The picker lists the limit's available amounts with the current pick checked. When
            // the answer has no amount limit, the currency defaults to "SEK".
            SwishLimitAction.PickerDropdownClicked -> limit?.let { limit ->
                val currency = limit.amountLimit?.currencyCode ?: "SEK"
                send(
                    SwishLimitEffect.OpenChangeLimitPicker(
                        LimitPickerNavArg(
                            R.string.swish_amount_limit_title,
                            limit.availableAmounts.map { AndromedaAmountLimitNavArgs(it, currency) },
                            mutableState.value.amount,
                        )
                    )
                )
            }
            is SwishLimitAction.PickerAmountSelected -> mutableState.update { it.copy(amount = action.amount) }
            // The calendar opens at the chosen date, parsed as an ISO local date and turned into
            // epoch milliseconds at local midnight in the device's time zone. With no date set, it
            // opens with nothing preselected.
            SwishLimitAction.CalendarPickerClicked -> send(
                SwishLimitEffect.ShowCalendarPickerDialog(
                    mutableState.value.validityDate?.let { LocalDate.parse(it).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli() }
                )
            )
            is SwishLimitAction.DateSelected -> mutableState.update { it.copy(validityDate = action.date, errorField = null, errorMessage = null) }
            SwishLimitAction.SaveButtonClicked -> change()
            // Delete only shows a warning first, with the default amount and the temporary limit's
            // last day; the request itself is sent on DeleteConfirmed.
            SwishLimitAction.DeleteButtonClicked -> send(
                SwishLimitEffect.ShowDeletionWarningDialog(limit?.defaultAmountLimit?.amount, limit?.validityDate)
            )
            SwishLimitAction.DeleteConfirmed -> delete()
            is SwishLimitAction.OnSigningInitiated -> signed(action.resultCode)
            is SwishLimitAction.HandleSigningResult -> signed(action.resultCode)
            SwishLimitAction.FraudActionCardClicked -> send(SwishLimitEffect.ShowExternalNavigationAlert)
            SwishLimitAction.ExternalLinkContinueClicked -> send(SwishLimitEffect.OpenFraudInformationPage)
            // Repeats whichever request last set lastExecutedApi. After the fetch that follows
            // signing, that value is FETCH, so the retry is a plain reload.
            SwishLimitAction.NetworkErrorRetryButtonClicked -> when (lastExecutedApi) {
                Call.FETCH -> fetch()
                Call.CHANGE -> change()
                Call.DELETE -> delete()
            }
            SwishLimitAction.NetworkErrorDialogCancelButtonClicked -> Unit
        }
    }

    /**
     * Fills the state with the kept amount and validity date; either may be null.
     */
    private fun fetch() = call(Call.FETCH, { service.limit(type) }) { response ->
        mutableState.update { it.copy(amount = response.amountLimit?.amount, validityDate = response.validityDate) }
    }

    /**
     * Sends the state's amount and date, with a null amount sent as 0. If the answer has a
     * signingId, the raise waits for BankID signing. Otherwise the bank has already kept the
     * change, and the confirmation shows the amount it answered.
     */
    private fun change() {
        val state = mutableState.value
        call(Call.CHANGE, { service.changeLimit(type, SwishLimitRequest(state.amount ?: 0, state.validityDate)) }) { response ->
            val signingId = response.signingId
            if (signingId != null) {
                // Remembered so that signed can check the bank kept exactly this amount.
                amountBeingSigned = state.amount
                send(SwishLimitEffect.OpenBankIdForSigning(signingId))
            } else {
                confirm(ConfirmationDialogType.CHANGE, response.amountLimit?.amount)
            }
        }
    }

    /**
     * Removes the limit; the confirmation carries no amount.
     */
    private fun delete() = call(Call.DELETE, { service.deleteLimit(type) }) {
        confirm(ConfirmationDialogType.DELETE, null)
    }

    /** Back from signing: once signed, the raise is confirmed when the bank keeps it. */
    private fun signed(resultCode: Int) {
        // The amount is taken and cleared first, so if both OnSigningInitiated and
        // HandleSigningResult arrive, only the first one acts. A result other than RESULT_OK ends
        // here without a dialog.
        val amount = amountBeingSigned ?: return
        amountBeingSigned = null
        if (resultCode != Activity.RESULT_OK) return
        // Example: 20000 is sent for signing and the result is RESULT_OK. If the fetch answers
        // 20000, the confirmation shows it; if it still answers the old amount, no dialog appears.
        call(Call.FETCH, { service.limit(type) }) { response ->
            if (response.amountLimit?.amount == amount) confirm(ConfirmationDialogType.CHANGE, amount)
        }
    }

    /**
     * Passes the amount both raw and formatted with formatAmount; a null amount leaves both null.
     */
    private fun confirm(type: ConfirmationDialogType, amount: Long?) {
        send(SwishLimitEffect.ShowConfirmationDialog(type, amount, amount?.let { formatAmount(it) }))
    }

    /**
     * Calls the bank; on a refusal the field it names (the amount, or the day) shows its message,
     * a call it wants stronger authentication for opens that sheet, a lost connection the network dialog.
     */
    private fun call(
        kind: Call,
        request: suspend () -> RepoResult<SwishLimitResponse>,
        onSuccess: (SwishLimitResponse) -> Unit,
    ) {
        // Set before launching, so a retry repeats this request.
        lastExecutedApi = kind
        viewModelScope.launch {
            when (val result = request()) {
                is RepoResult.Success -> {
                    // Stored before onSuccess, so the picker and the deletion warning read the
                    // newest answer.
                    limit = result.data
                    mutableState.update { it.copy(errorField = null, errorMessage = null) }
                    onSuccess(result.data)
                }
                is RepoResult.Error -> when {
                    // A connection failure opens the network dialog and leaves the state
                    // untouched, so a retry can repeat the request.
                    result.isNetworkError() -> send(SwishLimitEffect.ShowNetworkDialog)
                    // 401 and 403 ask for stronger authentication instead of showing a field
                    // error.
                    result.code == 401 || result.code == 403 -> send(SwishLimitEffect.ShowStrongerAuthenticationBottomSheet)
                    else -> {
                        // Error messages of any other type count as none.
                        val errors = result.errorMessages as? RemoteErrorMessages
                        val fieldError = errors?.fieldErrors?.firstOrNull()
                        // Only the first field error is shown. Any field other than
                        // "validityDate", or no field error at all, marks the amount field. The
                        // message falls back to the first general error's message and is null when
                        // neither exists.
                        mutableState.update {
                            it.copy(
                                errorField = if (fieldError?.field == "validityDate") SwishLimitErrorField.DATE_FIELD else SwishLimitErrorField.AMOUNT_FIELD,
                                errorMessage = fieldError?.message ?: errors?.generalErrors?.firstOrNull()?.message,
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Each effect is sent from its own coroutine, so send never blocks the caller.
     */
    private fun send(effect: SwishLimitEffect) {
        viewModelScope.launch { effects.send(effect) }
    }
}
