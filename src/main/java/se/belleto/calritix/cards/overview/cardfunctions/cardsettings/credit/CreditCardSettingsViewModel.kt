package se.belleto.calritix.cards.overview.cardfunctions.cardsettings.credit

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import se.belleto.calritix.cards.common.service.CardServiceRequest
import se.belleto.calritix.cards.common.service.CardsRepository
import se.belleto.calritix.cards.common.service.CardsService
import se.belleto.calritix.cards.common.viewmodel.CardsManagedViewModel
import se.belleto.calritix.core.network.repository.RepoResult

/**
 * The credit card settings' switch: internet purchases on ([isEnabled]), whether this visit changed the card,
 * and how many changes the bank refused (each one draws the switch again as it was).
 */
data class CreditCardSettingsUiState(
    val isEnabled: Boolean = false,
    val cardUpdated: Boolean = false,
    val refusals: Int = 0
)

class CreditCardSettingsViewModel(
    private val service: CardsService = CardsRepository.service
) : CardsManagedViewModel() {

    val mutableUiState = MutableStateFlow(CreditCardSettingsUiState())
    val uiState: StateFlow<CreditCardSettingsUiState> = mutableUiState.asStateFlow()

    /** Turns the card's internet purchases on or off at the bank; a refusal keeps the switch as it was. */
    fun setInternetPurchasesEnabled(cardId: String, enabled: Boolean) {
        if (uiState.value.isEnabled == enabled) return
        viewModelScope.launch {
            val result = managed { service.setService(cardId, "internet-purchases", CardServiceRequest(enabled)) }
            mutableUiState.update { state ->
                when (result) {
                    is RepoResult.Success -> state.copy(isEnabled = result.data.enabled, cardUpdated = true)
                    is RepoResult.Error -> state.copy(refusals = state.refusals + 1)
                }
            }
        }
    }
}
