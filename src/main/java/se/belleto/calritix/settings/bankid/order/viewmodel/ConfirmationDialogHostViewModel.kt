package se.belleto.calritix.settings.bankid.order.viewmodel

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import se.belleto.calritix.settings.bankid.order.model.ExtendAfterOrderArgs

/** What the confirmation of an issued BankID does. */
sealed interface ConfirmationDialogHostUiState {
    /** Nothing to show: the dialog is up, or about to be. */
    data object LoadingFeedbackWidgetVisibilityStatus : ConfirmationDialogHostUiState

    data class TriggerConfirmationDialog(val showFeedback: Boolean) : ConfirmationDialogHostUiState

    data object Finish : ConfirmationDialogHostUiState

    data class NavigateToExtendAfterOrder(val extendAfterOrderArgs: ExtendAfterOrderArgs) : ConfirmationDialogHostUiState
}

/**
 * Confirms the issued BankID in a dialog with the feedback question; once confirmed, the flow
 * offers to extend the new BankID (the argument "extendAfterOrderArgs") or ends.
 */
class ConfirmationDialogHostViewModel(savedStateHandle: SavedStateHandle) : ViewModel() {

    private val extendAfterOrderArgs: ExtendAfterOrderArgs? = savedStateHandle["extendAfterOrderArgs"]

    val uiState = MutableStateFlow<ConfirmationDialogHostUiState>(ConfirmationDialogHostUiState.TriggerConfirmationDialog(showFeedback = true))

    fun onConfirmed() {
        uiState.value = extendAfterOrderArgs?.let { ConfirmationDialogHostUiState.NavigateToExtendAfterOrder(it) }
            ?: ConfirmationDialogHostUiState.Finish
    }
}
