/*
 * Keeps one state flow for each switch in a debit card's settings and sends each change to the
 * bank. Both switches start from the input in the saved state handle. Every change goes through
 * change, which drops repeated requests and shows loading. It then takes the bank's answer, or
 * falls back to the state from before the request.
 */
package se.belleto.calritix.cards.overview.cardfunctions.cardsettings.debit

import android.content.Intent
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import se.belleto.calritix.cards.common.service.CardServiceRequest
import se.belleto.calritix.cards.common.service.CardsRepository
import se.belleto.calritix.cards.common.service.CardsService
import se.belleto.calritix.cards.common.viewmodel.CardsManagedViewModel
import se.belleto.calritix.cards.overview.cardfunctions.cardsettings.DebitCardSettingsFragmentInput
import se.belleto.calritix.cards.overview.cardfunctions.cardsettings.SettingUiState
import se.belleto.calritix.core.navigation.SettingsNavigation
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.core.runtime.ApplicationContext

/**
 * A debit card's internet purchases and ATM withdrawals, as the settings screen's switches show them;
 * they start from the screen's input (its argument "input").
 */
class DebitCardSettingsViewModel(savedStateHandle: SavedStateHandle) : CardsManagedViewModel() {

    private val service: CardsService = CardsRepository.service

    /**
     * Null when the handle has no "input"; then both switches start with enabled false, because
     * null == true is false.
     */
    private val input: DebitCardSettingsFragmentInput? = savedStateHandle["input"]

    private val mutableInternetPurchases = MutableStateFlow(SettingUiState(enabled = input?.service?.internetOn == true))
    val internetPurchasesUiState: StateFlow<SettingUiState> = mutableInternetPurchases.asStateFlow()

    private val mutableAtmWithdrawals = MutableStateFlow(SettingUiState(enabled = input?.atmWithdrawals?.enabled == true))
    val atmWithdrawalsUiState: StateFlow<SettingUiState> = mutableAtmWithdrawals.asStateFlow()

    /**
     * The card id comes from the caller, not from input.
     */
    fun sendChangeInternetPurchasesEnabled(cardId: String, enabled: Boolean) =
        change(mutableInternetPurchases, cardId, "internet-purchases", enabled)

    fun sendChangeAtmWithdrawalsEnabled(cardId: String, enabled: Boolean) =
        change(mutableAtmWithdrawals, cardId, "atm-withdrawals", enabled)

    /** The app's notification settings, where notifications about the card are chosen. */
    fun sendOpenNotificationsSettings() {
        // The application context is not an activity, so the intent needs FLAG_ACTIVITY_NEW_TASK
        // to start.
        val context = ApplicationContext.context
        context.startActivity(
            SettingsNavigation.generateNotificationSettingsIntent(context).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }

    private fun change(state: MutableStateFlow<SettingUiState>, cardId: String, service: String, enabled: Boolean) {
        val before = state.value
        // Drops a tap while a request for this switch is running, or one that asks for the value
        // the switch already has.
        if (before.loading || before.enabled == enabled) return
        state.value = before.copy(loading = true)
        viewModelScope.launch {
            // The qualified name is needed because the service parameter shadows the field.
            // Example, turning off to on: the state goes to (false, loading); on success it
            // becomes SettingUiState(enabled = true, updated = true) with loading false; on error
            // it goes back to before, off and not loading.
            state.value = when (val result = managed { this@DebitCardSettingsViewModel.service.setService(cardId, service, CardServiceRequest(enabled)) }) {
                is RepoResult.Success -> SettingUiState(enabled = result.data.enabled, updated = true)
                is RepoResult.Error -> before.copy(loading = false)
            }
        }
    }
}
