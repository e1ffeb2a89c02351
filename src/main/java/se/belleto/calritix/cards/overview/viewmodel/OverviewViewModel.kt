/*
 * Holds the customer's cards for the overview's screens, which card is selected, the supplementary
 * cards read for each main card, and the temporary block switch. onAction is the entry point for
 * actions. Reading actions start coroutines on viewModelScope that call CardsService and update
 * mutableUiState or supplementaryCards. Navigation actions are turned into CardOverviewEffect
 * values and sent through a channel. The derived flows (cards, selectedCard, currentCard,
 * creditCardState) are all computed from these two state holders. Creating the view model starts
 * the first read of the cards.
 */
package se.belleto.calritix.cards.overview.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import se.belleto.calritix.cards.common.model.api.CreditCard
import se.belleto.calritix.cards.common.model.api.DetailedDebitCard
import se.belleto.calritix.cards.common.model.card.Card
import se.belleto.calritix.cards.common.service.CardsRepository
import se.belleto.calritix.cards.common.service.CardsService
import se.belleto.calritix.cards.common.service.ECommerceReminder
import se.belleto.calritix.cards.common.service.TemporaryBlockRequest
import se.belleto.calritix.cards.credentialsdetails.viewmodel.VerificationType
import se.belleto.calritix.core.datamodels.error.ErrorMessages
import se.belleto.calritix.core.network.repository.RepoResult

/** The cards overview's state: the customer's cards, the one shown, and the error of the last request. */
data class OverviewUiState(
    val cards: List<Card> = emptyList(),
    val selectedCardId: String? = null,
    val loading: Boolean = false,
    val error: ErrorMessages? = null
)

/**
 * The cards of the overview and the card chosen in its carousel, shared by the overview's screens
 * (scoped to the activity). Actions come in through [onAction]; what a card's screen should open comes
 * out through [effects].
 */
class OverviewViewModel(
    private val service: CardsService = CardsRepository.service
) : ViewModel() {

    /**
     * The single holder of cards, selection, loading and error. Writes go through update, which
     * applies each change atomically, so coroutines that finish at the same time don't overwrite
     * each other's fields.
     */
    private val mutableUiState = MutableStateFlow(OverviewUiState())
    val uiState: StateFlow<OverviewUiState> = mutableUiState.asStateFlow()

    /**
     * Shared eagerly so that value stays current even with no collector. It starts as an empty
     * list.
     */
    val cards: StateFlow<List<Card>> = uiState.map { it.cards }
        .stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    /**
     * Replaced on each successful fetchCards. An error keeps the last list.
     */
    private val mutableECommerceReminders = MutableStateFlow<List<ECommerceReminder>>(emptyList())
    val eCommerceReminders: StateFlow<List<ECommerceReminder>> = mutableECommerceReminders.asStateFlow()

    /** The card shown in the carousel: the chosen one, else the first. */
    val selectedCard: Flow<Card> = uiState
        .map { state -> state.cards.firstOrNull { it.id == state.selectedCardId } ?: state.cards.firstOrNull() }
        .filterNotNull()
        .distinctUntilChanged()

    /** The selected card as last read from the bank. */
    val currentCard: StateFlow<Card?> = selectedCard
        .stateIn(viewModelScope, SharingStarted.Eagerly, null)

    /** The selected credit card, for its credit information. */
    val selectedTabState: Flow<CreditCard> = selectedCard.filterIsInstance<CreditCard>()

    /**
     * Supplementary cards keyed by main card id. A key exists only after a successful read for
     * that main card. Both creditCardState and creditCard read this map.
     */
    private val supplementaryCards = MutableStateFlow<Map<String, List<CreditCard>>>(emptyMap())

    /**
     * Pairs the selected credit card with its supplementary list, which is empty until that list
     * has been read. A debit card selection emits nothing. distinctUntilChanged drops values equal
     * to the last one, for example when only another main card's list changes.
     */
    val creditCardState: Flow<CreditCardState> = combine(selectedTabState, supplementaryCards) { card, supplementary ->
        CreditCardState(card, supplementary[card.id].orEmpty())
    }.distinctUntilChanged()

    /** Whether the debit card details ask the customer to sign before the card's number and expiry are shown. */
    var cardDetailsPageVerificationType: VerificationType = VerificationType.SIGNING

    /**
     * Buffered, so effects sent while no screen collects wait for the next collector.
     * receiveAsFlow hands each effect to one collector only.
     */
    private val effectChannel = Channel<CardOverviewEffect>(Channel.BUFFERED)
    val effects: Flow<CardOverviewEffect> = effectChannel.receiveAsFlow()

    /** True once the cards must be read again from the bank (after a change made elsewhere). */
    private var stale = true

    /**
     * The cards are requested as soon as the view model is created.
     */
    init {
        onAction(CardOverviewAction.FetchCards)
    }

    /**
     * Reading actions start coroutines, while the To actions only send effects. ToCardSettings
     * uses the selected card. ToCardInformation and ToCardBlock look the id up among main and
     * supplementary credit cards, and no effect is sent when no credit card matches.
     */
    fun onAction(action: CardOverviewAction) {
        when (action) {
            is CardOverviewAction.SelectCard -> action.cardId?.let { id ->
                mutableUiState.update { it.copy(selectedCardId = id) }
            }
            CardOverviewAction.FetchCards -> fetchCards()
            // Only the error is cleared. Cards and selection stay.
            CardOverviewAction.ClearErrors -> mutableUiState.update { it.copy(error = null) }
            is CardOverviewAction.FetchSupplementaryCards -> fetchSupplementaryCards(action.cardId)
            is CardOverviewAction.SetCardAccess -> setCardAccess(action.cardId, action.accessOn)
            is CardOverviewAction.ToCreditCardInformation -> send(CardOverviewEffect.ShowCreditInformation)
            is CardOverviewAction.ToCreditCardOffers -> send(CardOverviewEffect.ShowCardOffers(action.relevantOfferCardType))
            is CardOverviewAction.ToViewPin -> send(CardOverviewEffect.ShowViewPin(action.cardId))
            is CardOverviewAction.ToCardSettings -> selectedCreditCard()?.let { send(CardOverviewEffect.ShowCreditCardSettings(it)) }
            is CardOverviewAction.ToCardInformation -> creditCard(action.cardId)?.let { send(CardOverviewEffect.ShowCardInformation(it)) }
            is CardOverviewAction.ToCardBlock -> creditCard(action.cardId)?.let { send(CardOverviewEffect.ShowCreditCardBlock(it)) }
            is CardOverviewAction.ToSupplementaryCardDetails -> send(CardOverviewEffect.ShowSupplementaryCardDetails(action.cardId))
        }
    }

    /** The cards have changed at the bank (after a change made elsewhere): they are read again. */
    fun invalidate() {
        // stale is set before the read. Until a read succeeds, fetchSupplementaryCards requests
        // lists again even when they are cached.
        stale = true
        fetchCards()
    }

    /** Reads the card [cardId] again from the bank and puts it in the list in place of the one shown. */
    fun getCurrentCard(cardId: String) {
        // An empty id returns without a request.
        if (cardId.isEmpty()) return
        viewModelScope.launch {
            when (val result = service.card(cardId)) {
                is RepoResult.Success -> {
                    // A response holding a debit card is used as that card, otherwise its credit
                    // card is used. With neither, the state stays as it was.
                    val card: Card? = result.data.debitCard ?: result.data.creditCard
                    if (card != null) {
                        stale = false
                        // Only the entry with the same id is replaced. A card not already in the
                        // list is not added, and the order is kept.
                        mutableUiState.update { state ->
                            state.copy(cards = state.cards.map { if (it.id == card.id) card else it }, error = null)
                        }
                    }
                }
                is RepoResult.Error -> mutableUiState.update { it.copy(error = result.errorMessages) }
            }
        }
    }

    private fun fetchCards() {
        viewModelScope.launch {
            // loading is set inside the coroutine, and both the success and error branches clear
            // it.
            mutableUiState.update { it.copy(loading = true) }
            when (val result = service.cards()) {
                is RepoResult.Success -> {
                    stale = false
                    // Every main card whose supplementary cards were already read is read again
                    // with force. stale is already false here, so without force the cached lists
                    // would be kept.
                    supplementaryCards.value.keys.forEach { fetchSupplementaryCards(it, force = true) }
                    val data = result.data
                    mutableECommerceReminders.value = data.eCommerceReminders
                    // Debit cards come before credit cards. With no selection, the first debit
                    // card is shown, or the first credit card when there are no debit cards.
                    mutableUiState.update { state ->
                        state.copy(cards = data.debitCards + data.creditCards, loading = false, error = null)
                    }
                }
                is RepoResult.Error -> mutableUiState.update { it.copy(loading = false, error = result.errorMessages) }
            }
        }
    }

    /** The supplementary card [cardId] as last read with its main card's supplementary cards. */
    fun supplementaryCard(cardId: String): Flow<CreditCard?> =
        supplementaryCards.map { byMainCard -> byMainCard.values.flatten().firstOrNull { it.id == cardId } }

    private fun fetchSupplementaryCards(cardId: String, force: Boolean = false) {
        // Skips the request when this main card's list is cached and not stale, unless forced.
        // Example: after a successful fetchCards, a second FetchSupplementaryCards for the same id
        // does nothing, while after invalidate() the next one reads again.
        if (supplementaryCards.value.containsKey(cardId) && !stale && !force) return
        viewModelScope.launch {
            val result = service.supplementaryCards(cardId)
            // A failed read keeps whatever is cached for this main card, or no entry at all.
            if (result is RepoResult.Success) {
                supplementaryCards.update { it + (cardId to result.data.cards) }
            }
        }
    }

    private fun setCardAccess(cardId: String, accessOn: Boolean) {
        // The card is looked up in the main list first, then among the cached supplementary credit
        // cards. An unknown id returns without a request.
        val card = uiState.value.cards.firstOrNull { it.id == cardId } ?: creditCard(cardId) ?: return
        viewModelScope.launch {
            // accessOn true sends blocked false, which lifts the temporary block.
            val request = TemporaryBlockRequest(blocked = !accessOn)
            // A DetailedDebitCard goes to the debit endpoint. Any other card goes to the credit
            // card endpoint.
            val result = if (card is DetailedDebitCard) {
                service.setDebitCardTemporaryBlock(cardId, request)
            } else {
                service.setCreditCardTemporaryBlock(cardId, request)
            }
            when (result) {
                is RepoResult.Success -> {
                    // For a supplementary credit card, the change appears in its main card's
                    // supplementary list, so that list is read again. Any other card is read again
                    // on its own through getCurrentCard.
                    val mainCardId = (card as? CreditCard)?.takeIf { it.supplementaryCard }?.mainCardId
                    if (mainCardId != null) {
                        fetchSupplementaryCards(mainCardId, force = true)
                    } else {
                        getCurrentCard(cardId)
                    }
                }
                is RepoResult.Error -> mutableUiState.update { it.copy(error = result.errorMessages) }
            }
        }
    }

    /**
     * Null when nothing is selected yet or when the selection is a debit card.
     */
    private fun selectedCreditCard(): CreditCard? = currentCard.value as? CreditCard

    /**
     * Main cards are searched before supplementary ones, so the first match by id is returned.
     */
    private fun creditCard(cardId: String): CreditCard? =
        (uiState.value.cards + supplementaryCards.value.values.flatten())
            .filterIsInstance<CreditCard>()
            .firstOrNull { it.id == cardId }

    private fun send(effect: CardOverviewEffect) {
        // trySend does not suspend, so effects can be sent from onAction outside a coroutine.
        effectChannel.trySend(effect)
    }

    companion object {
        /**
         * Creates the view model with its default service from CardsRepository.
         */
        val Factory: ViewModelProvider.Factory = viewModelFactory {
            initializer { OverviewViewModel() }
        }
    }
}
