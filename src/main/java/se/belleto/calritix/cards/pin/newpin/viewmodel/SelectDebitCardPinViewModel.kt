package se.belleto.calritix.cards.pin.newpin.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import se.belleto.calritix.cards.common.model.api.DetailedDebitCard
import se.belleto.calritix.cards.common.service.CardActionsService
import se.belleto.calritix.cards.common.service.CardsRepository
import se.belleto.calritix.cards.common.service.CardsService
import se.belleto.calritix.cards.common.service.SelectPinRequest
import se.belleto.calritix.core.datamodels.error.ErrorMessages
import se.belleto.calritix.core.datamodels.error.LocalErrorMessages
import se.belleto.calritix.core.datamodels.error.LocalGeneralError
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.ui.utils.OakText
import se.sparbankerna.calritix.R

/** The new PIN flow: the card, the PIN chosen and the same PIN typed again, and what the bank answered. */
data class PinSelectUiState(
    val debitCards: List<DetailedDebitCard> = emptyList(),
    val selectedCard: DetailedDebitCard? = null,
    val checkboxChecked: Boolean = false,
    val pin: String = "",
    val verificationPin: String = "",
    val isLoading: Boolean = false,
    val error: ErrorMessages? = null,
    val errorText: OakText? = null
)

sealed class PinSelectAction {
    data class SelectCard(val cardId: String) : PinSelectAction()
    data object ToggleCheckbox : PinSelectAction()
    /** [pin] is the digit just typed. */
    data class UpdatePin(val pin: CharSequence) : PinSelectAction()
    data object RemovePinDigit : PinSelectAction()
    data object ConfirmPin : PinSelectAction()
    data object RemoveVerificationPinDigit : PinSelectAction()
}

sealed class PinSelectEffect {
    data object NavigateBack : PinSelectEffect()
    data class InitiateSigning(val initiationId: String) : PinSelectEffect()
    data object PinSelectSuccessful : PinSelectEffect()
}

/** What the flow's first page, the card picker, is told to do once. */
sealed class PinStartEffect {
    /** No card is chosen yet: the cards waiting for a PIN to pick from. */
    data object ShowCardPicker : PinStartEffect()
    /** The card is chosen: on to choosing its PIN. */
    data object ToPinSelection : PinStartEffect()
}

private const val PIN_LENGTH = 4

/**
 * Shared by the new PIN screens: a PIN of four digits is chosen, typed again, and the bank sets it on the card once
 * the customer has signed.
 */
class SelectDebitCardPinViewModel(
    private val cardsService: CardsService = CardsRepository.service,
    private val service: CardActionsService = CardActionsService.service
) : ViewModel() {

    private val state = MutableStateFlow(PinSelectUiState())
    val uiState: StateFlow<PinSelectUiState> = state.asStateFlow()

    private val effectChannel = Channel<PinSelectEffect>(Channel.BUFFERED)
    val effects: Flow<PinSelectEffect> = effectChannel.receiveAsFlow()

    private val startChannel = Channel<PinStartEffect>(Channel.BUFFERED)
    val startEffects: Flow<PinStartEffect> = startChannel.receiveAsFlow()

    private val confirmedChannel = Channel<Unit>(Channel.CONFLATED)
    /** Sends once the chosen PIN is whole, for the PIN screen to move on to typing it again. */
    val pinConfirmed: Flow<Unit> = confirmedChannel.receiveAsFlow()

    init {
        loadDebitCards()
    }

    /** The card picker while no card is chosen; with a card, on to choosing its PIN. */
    fun showPinSelectDialog() {
        startChannel.trySend(if (state.value.selectedCard == null) PinStartEffect.ShowCardPicker else PinStartEffect.ToPinSelection)
    }

    /** The customer's debit cards that wait for a PIN to be chosen. */
    private fun loadDebitCards() {
        viewModelScope.launch {
            when (val result = cardsService.cards()) {
                is RepoResult.Success -> update { copy(debitCards = result.data.debitCards.filter { it.pinSelectAvailable }) }
                is RepoResult.Error -> update { copy(error = result.errorMessages) }
            }
        }
    }

    fun handle(action: PinSelectAction) {
        when (action) {
            is PinSelectAction.SelectCard -> selectCard(action.cardId)
            PinSelectAction.ToggleCheckbox -> update { copy(checkboxChecked = !checkboxChecked) }
            is PinSelectAction.UpdatePin -> update { copy(pin = (pin + action.pin).take(PIN_LENGTH), errorText = null) }
            PinSelectAction.RemovePinDigit -> update { copy(pin = pin.dropLast(1), errorText = null) }
            PinSelectAction.ConfirmPin ->
                if (state.value.pin.length != PIN_LENGTH || !state.value.pin.all { it.isDigit() }) {
                    update { copy(errorText = OakText(R.string.new_pin_input_error_message)) }
                } else {
                    update { copy(errorText = null, verificationPin = "", error = null) }
                    confirmedChannel.trySend(Unit)
                }
            PinSelectAction.RemoveVerificationPinDigit -> update { copy(verificationPin = verificationPin.dropLast(1)) }
        }
    }

    fun onPinChanged(pin: CharSequence) = update { copy(verificationPin = (verificationPin + pin).take(PIN_LENGTH), error = null) }

    /** Back from typing the PIN again: both PINs are typed anew. */
    fun navigateBack() {
        update { copy(pin = "", verificationPin = "", error = null, errorText = null) }
        effectChannel.trySend(PinSelectEffect.NavigateBack)
    }

    /** The same PIN typed twice is sent to the bank, which opens a signing order for it. */
    fun startSigning() {
        val current = state.value
        val card = current.selectedCard ?: return
        if (current.isLoading) return
        if (current.pin.length != PIN_LENGTH || current.pin != current.verificationPin) {
            update { copy(error = LocalErrorMessages(listOf(LocalGeneralError(R.string.new_pin_verify_pin_input_error_message)))) }
            return
        }
        viewModelScope.launch {
            update { copy(isLoading = true, error = null) }
            when (val result = service.selectPin(card.id, SelectPinRequest(current.pin))) {
                is RepoResult.Success -> {
                    update { copy(isLoading = false) }
                    effectChannel.trySend(PinSelectEffect.InitiateSigning(result.data.signingId))
                }
                is RepoResult.Error -> update { copy(isLoading = false, error = result.errorMessages) }
            }
        }
    }

    fun onSigningResult(signed: Boolean) {
        if (signed) effectChannel.trySend(PinSelectEffect.PinSelectSuccessful)
    }

    private fun selectCard(cardId: String) {
        if (state.value.selectedCard?.id == cardId) return
        viewModelScope.launch {
            update { copy(isLoading = true) }
            when (val result = cardsService.card(cardId)) {
                is RepoResult.Success -> update { copy(isLoading = false, selectedCard = result.data.debitCard) }
                is RepoResult.Error -> update { copy(isLoading = false, error = result.errorMessages) }
            }
        }
    }

    private fun update(change: PinSelectUiState.() -> PinSelectUiState) {
        state.value = state.value.change()
    }

    companion object {
        val Factory: ViewModelProvider.Factory = viewModelFactory {
            initializer { SelectDebitCardPinViewModel() }
        }
    }
}
