package se.belleto.calritix.cards.cardactivation.viewmodel

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import se.belleto.calritix.cards.common.service.CardActionsService
import se.belleto.calritix.cards.common.service.CardActivationRequest
import se.belleto.calritix.core.network.repository.RepoResult

/** What the card activation screen is told to do once. */
sealed class CardActivationEffect {
    data object ExpiryDateInputEditedFirstTime : CardActivationEffect()

    /** An activation was tried; [isValid] is false when the expiry date was not the card's. */
    data class ActivationAttempt(val isValid: Boolean) : CardActivationEffect()

    data object CardActivated : CardActivationEffect()
}

/**
 * Activates the card of the screen's argument `id` once the customer enters its expiry date (MM/ÅÅ) as printed
 * on it; the bank refuses another date.
 */
class CardActivationViewModel(
    savedStateHandle: SavedStateHandle
) : ViewModel() {

    private val cardId: String = savedStateHandle["id"] ?: ""
    private val service: CardActionsService = CardActionsService.service

    private val effectChannel = Channel<CardActivationEffect>(Channel.BUFFERED)
    val effects: Flow<CardActivationEffect> = effectChannel.receiveAsFlow()

    private var expiryDate = ""
    private var edited = false

    fun expiryDateInputChanged(value: String) {
        if (!edited && value.isNotEmpty()) {
            edited = true
            effectChannel.trySend(CardActivationEffect.ExpiryDateInputEditedFirstTime)
        }
        expiryDate = value
    }

    fun activateDebitCard() {
        viewModelScope.launch {
            val activated = EXPIRY_DATE.matches(expiryDate) &&
                service.activateDebitCard(cardId, CardActivationRequest(expiryDate)) is RepoResult.Success
            effectChannel.send(CardActivationEffect.ActivationAttempt(activated))
            if (activated) effectChannel.send(CardActivationEffect.CardActivated)
        }
    }

    private companion object {
        val EXPIRY_DATE = Regex("(0[1-9]|1[0-2])/\\d{2}")
    }
}
