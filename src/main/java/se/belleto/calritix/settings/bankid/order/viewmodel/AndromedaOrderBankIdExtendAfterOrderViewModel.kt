package se.belleto.calritix.settings.bankid.order.viewmodel

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.datamodels.auth.AuthenticationMethodCode
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.ui.utils.OakText

/** What the offer to extend the new BankID shows or does. */
sealed interface ExtendAfterOrderUiState {
    data class Default(val text: OakText) : ExtendAfterOrderUiState
    data object ShowChangeLoginDialog : ExtendAfterOrderUiState
    data class NavigateToExtendBankId(val uhi: String) : ExtendAfterOrderUiState
    data class NavigateToExtendBankIdThroughSlimLogin(val uhi: String, val useSlimLogin: Boolean) : ExtendAfterOrderUiState
}

/**
 * Offers to extend the BankID just issued ("uhi" in [savedStateHandle]) for use with other services
 * of the bank ([affiliateType]). Extending is approved with an ID control or a security token: a
 * customer logged in with Mobile BankID is asked to log in with the security token first.
 */
class AndromedaOrderBankIdExtendAfterOrderViewModel(
    val affiliateType: String?,
    savedStateHandle: SavedStateHandle,
) : ViewModel() {

    private val uhi: String = savedStateHandle["uhi"] ?: ""

    /** Logged in with Mobile BankID, the extension needs an ID control. */
    val showIdControl: Boolean =
        sessionStore.currentSession().authenticationMethod?.code == AuthenticationMethodCode.BANKID_MOBILE

    val uiState = MutableStateFlow<ExtendAfterOrderUiState>(
        ExtendAfterOrderUiState.Default(
            if (showIdControl) OakText(R.string.bankid_extend_main_page_information_area_id_control)
            else OakText(R.string.bankid_extend_main_page_information_area)
        )
    )

    fun onMainActionClicked() {
        uiState.value = if (showIdControl) ExtendAfterOrderUiState.ShowChangeLoginDialog
        else ExtendAfterOrderUiState.NavigateToExtendBankId(uhi)
    }
}
