/*
 * Drives the add alert sheet. onAction folds the customer's trigger choice and typed price into
 * one LiveData state. AddAlert turns that state into a request to the bank. While the call runs,
 * the state is marked as saving. When the answer arrives, the state is marked as added or carries
 * the bank's first error message.
 */
package se.belleto.calritix.feature.savingsinvestments.securities.details.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import se.belleto.calritix.cards.blockandreplace.ListItemUtils
import se.belleto.calritix.core.datamodels.error.RemoteErrorMessages
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.feature.savingsinvestments.securities.common.model.TriggerType
import se.belleto.calritix.feature.savingsinvestments.securities.details.service.NewPriceAlert
import se.belleto.calritix.feature.savingsinvestments.securities.details.service.SecurityAlertsService
import se.belleto.calritix.savingsinvestments.model.RemotePriceAlertConditionType

/** What the customer does on the add alert sheet. */
sealed class AddAlertAction {
    data class TriggerTypeSelected(val triggerType: TriggerType) : AddAlertAction()

    data class PriceChanged(val price: String) : AddAlertAction()

    data object AddAlert : AddAlertAction()
}

/**
 * A new price alert on the instrument [instrumentId]: when its price reaches the limit from below or from above.
 * The bank keeps it or refuses it (its message in [UiState.error]).
 */
class AddAlertViewModel(private val instrumentId: String) : ViewModel() {

    data class UiState(
        val triggerType: TriggerType = TriggerType.ON_OR_ABOVE,
        val price: String = "",
        val isSaving: Boolean = false,
        val error: String? = null,
        val isAdded: Boolean = false,
    )

    /**
     * The service is created once per view model, and every add on this sheet goes through it.
     */
    private val service = ListItemUtils.createService(SecurityAlertsService::class.java, "create(...)") as SecurityAlertsService

    private val _uiState = MutableLiveData(UiState())
    val uiState: LiveData<UiState> = _uiState

    /**
     * _uiState is created holding a UiState and is only ever set to copies, so the !! here does
     * not fail.
     */
    private val state: UiState get() = _uiState.value!!

    /**
     * Each edit clears the error left by the last refused attempt, so the message disappears as
     * soon as the customer changes the input.
     */
    fun onAction(action: AddAlertAction) {
        when (action) {
            is AddAlertAction.TriggerTypeSelected -> _uiState.value = state.copy(triggerType = action.triggerType, error = null)
            is AddAlertAction.PriceChanged -> _uiState.value = state.copy(price = action.price, error = null)
            AddAlertAction.AddAlert -> add()
        }
    }

    private fun add() {
        // This stops a second tap while a call is pending. isSaving is set synchronously before
        // the launch, so even a quick second tap sees it.
        if (state.isSaving) return
        _uiState.value = state.copy(isSaving = true, error = null)
        // The request is built from the state at the moment of the tap. For example, "1 250,50"
        // loses its space and its comma becomes a dot, giving "1250.50" and then 1250.50. Input
        // such as "abc" gives null.
        val request = NewPriceAlert(
            conditionType = when (state.triggerType) {
                // Above means the bank's greater-than-or-equal condition and under means
                // less-than-or-equal, so the limit price itself also triggers the alert.
                TriggerType.ON_OR_ABOVE -> RemotePriceAlertConditionType.GREATER_THAN_OR_EQUAL
                TriggerType.ON_OR_UNDER -> RemotePriceAlertConditionType.LESS_THAN_OR_EQUAL
            },
            // "120,50" as the customer types it; what can't be read as a number goes as none, for the bank to refuse.
            targetPrice = state.price.replace(" ", "").replace(',', '.').toBigDecimalOrNull()
        )
        viewModelScope.launch {
            // state is read again after the call returns, so a price or trigger changed while
            // saving is kept in the new state.
            _uiState.value = when (val result = service.addPriceAlert(instrumentId, request)) {
                is RepoResult.Success -> state.copy(isSaving = false, isAdded = true)
                is RepoResult.Error -> {
                    // The cast is safe: error messages of any other type yield no message. A field
                    // error is preferred over a general error.
                    val messages = result.errorMessages as? RemoteErrorMessages
                    state.copy(
                        isSaving = false,
                        error = messages?.fieldErrors?.firstOrNull()?.message ?: messages?.generalErrors?.firstOrNull()?.message ?: ""
                    )
                }
            }
        }
    }
}
