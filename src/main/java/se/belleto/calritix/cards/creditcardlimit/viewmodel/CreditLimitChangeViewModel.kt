/*
 * Runs the credit limit change flow in one view model. The screen sends CreditLimitChangeAction
 * values to handleAction, and every state change goes through update into a single
 * MutableStateFlow exposed as uiState, while one-off outcomes go out through a buffered channel
 * read as effects. The permission check starts in init, but the cards are fetched only when the
 * screen sends FetchCards. Choosing a card starts a limit range request, and SendRequest posts the
 * filled-in request for the chosen card and emits the issuer's status.
 */
package se.belleto.calritix.cards.creditcardlimit.viewmodel

import android.content.Context
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.CreationExtras
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import se.belleto.calritix.cards.common.model.api.CreditCard
import se.belleto.calritix.cards.common.service.CardActionsService
import se.belleto.calritix.cards.common.service.CardsRepository
import se.belleto.calritix.cards.common.service.CardsService
import se.belleto.calritix.cards.creditcard.model.CreditCardServicePermission
import se.belleto.calritix.cards.creditcardlimit.model.CreditLimitChangeRequest
import se.belleto.calritix.cards.creditcardlimit.model.CreditLimitChangeStatus
import se.belleto.calritix.cards.creditcardlimit.model.CreditLimitRange
import se.belleto.calritix.cards.creditcardlimit.model.EmploymentType
import se.belleto.calritix.cards.creditcardlimit.model.HousingType
import se.belleto.calritix.core.datamodels.error.ErrorMessages
import se.belleto.calritix.core.network.repository.RepoResult

/**
 * The credit limit change's state, shared by its steps: the cards to pick from, the chosen card
 * ([personalDetailsRequest] while the picker is to go on to the personal details), the product's
 * limits and what the customer has filled in.
 */
data class CreditLimitChangeUiState(
    val loading: Boolean = false,
    val error: ErrorMessages? = null,
    val showContent: Boolean = false,
    val cards: List<CreditCard> = emptyList(),
    val selectedCard: CreditCard? = null,
    val isFromCardPicker: Boolean = false,
    val personalDetailsRequest: CreditCard? = null,
    val limitRange: CreditLimitRange? = null,
    val request: CreditLimitChangeRequest = CreditLimitChangeRequest(),
    val termsAccepted: Boolean = false,
    val termsError: Boolean = false,
    val refreshCardSection: Boolean = false
)

/**
 * The inputs the screen can send. Each maps to one branch of handleAction, whose when has no else,
 * so a new subclass must be handled there.
 */
sealed class CreditLimitChangeAction {
    /** Lists the cards; the card [cardId] (or the one the flow was opened for) is chosen at once. */
    data class FetchCards(val cardId: String?) : CreditLimitChangeAction()
    data class SelectCard(val card: CreditCard) : CreditLimitChangeAction()
    data object NavigateBackToCardPicker : CreditLimitChangeAction()
    data class EnterMonthlyIncome(val income: Int?) : CreditLimitChangeAction()
    data class SelectEmploymentType(val type: EmploymentType) : CreditLimitChangeAction()
    data class SelectHousingType(val type: HousingType) : CreditLimitChangeAction()
    data class SelectAdultsInHousehold(val count: Int) : CreditLimitChangeAction()
    data class SelectChildrenInHousehold(val count: Int) : CreditLimitChangeAction()
    data class EnterPhoneNumber(val phoneNumber: String) : CreditLimitChangeAction()
    data class EnterLimit(val limit: Int?) : CreditLimitChangeAction()
    data object ToggleTerms : CreditLimitChangeAction()
    data object SendRequest : CreditLimitChangeAction()
}

sealed class CreditLimitEffect {
    data class CreditLimitPermission(val servicePermission: CreditCardServicePermission) : CreditLimitEffect()
    data class CreditLimitChangeResult(val status: CreditLimitChangeStatus) : CreditLimitEffect()
    data object CloseFlow : CreditLimitEffect()
}

/**
 * The credit limit change: the bank first tells whether the customer may change credit terms, the
 * chosen card's product gives the limits, and the request goes to the card issuer, whose decision
 * ends the flow.
 */
class CreditLimitChangeViewModel(
    savedStateHandle: SavedStateHandle,
    private val actionsService: CardActionsService = CardActionsService.service,
    private val cardsService: CardsService = CardsRepository.service
) : ViewModel() {

    /** The card the flow was opened for, chosen once the cards are listed. */
    private var preselectedCardId: String? =
        savedStateHandle.get<String>("se.belleto.calritix.cards.CardsNavigation.extraCreditCardId")

    /**
     * Starts with loading set so the screen shows progress until the permission request in init
     * answers.
     */
    private val mutableState = MutableStateFlow(CreditLimitChangeUiState(loading = true))
    val uiState: StateFlow<CreditLimitChangeUiState> = mutableState.asStateFlow()

    /**
     * A send suspends only once the buffer is full, and receiveAsFlow hands each effect to a
     * single collector, so an effect sent before the screen collects waits in the buffer.
     */
    private val effectChannel = Channel<CreditLimitEffect>(Channel.BUFFERED)
    val effects: Flow<CreditLimitEffect> = effectChannel.receiveAsFlow()

    init {
        viewModelScope.launch {
            // On success loading is cleared before the permission effect is sent; on error the
            // messages go into state and no effect is sent, so the screen learns of the failure
            // only from uiState.
            when (val result = actionsService.creditCardServicePermission()) {
                is RepoResult.Success -> {
                    update { copy(loading = false) }
                    effectChannel.send(CreditLimitEffect.CreditLimitPermission(result.data.servicePermission))
                }
                is RepoResult.Error -> update { copy(loading = false, error = result.errorMessages) }
            }
        }
    }

    fun handleAction(action: CreditLimitChangeAction) {
        when (action) {
            is CreditLimitChangeAction.FetchCards -> fetchCards(action.cardId ?: preselectedCardId)
            is CreditLimitChangeAction.SelectCard -> selectCard(action.card, fromPicker = true)
            // Going back clears the card, its limits and the pending personal details step, but
            // keeps the cards list and the filled-in request; selectCard resets that request when
            // the next card is chosen.
            CreditLimitChangeAction.NavigateBackToCardPicker ->
                update { copy(selectedCard = null, personalDetailsRequest = null, limitRange = null) }
            is CreditLimitChangeAction.EnterMonthlyIncome -> updateRequest { copy(monthlyIncomeBeforeTax = action.income) }
            is CreditLimitChangeAction.SelectEmploymentType -> updateRequest { copy(employmentType = action.type) }
            is CreditLimitChangeAction.SelectHousingType -> updateRequest { copy(housingType = action.type) }
            is CreditLimitChangeAction.SelectAdultsInHousehold -> updateRequest { copy(numberOfAdultsInHousehold = action.count) }
            is CreditLimitChangeAction.SelectChildrenInHousehold -> updateRequest { copy(numberOfChildrenInHousehold = action.count) }
            is CreditLimitChangeAction.EnterPhoneNumber -> updateRequest { copy(phoneNumber = action.phoneNumber) }
            is CreditLimitChangeAction.EnterLimit -> updateRequest { copy(requestedCreditLimit = action.limit) }
            // Any toggle clears termsError, so a terms error set by sendRequest disappears as soon
            // as the box is touched, whichever way it ends up.
            CreditLimitChangeAction.ToggleTerms -> update { copy(termsAccepted = !termsAccepted, termsError = false) }
            CreditLimitChangeAction.SendRequest -> sendRequest()
        }
    }

    /** The primary cards without a block: those whose limit can be changed. */
    private fun fetchCards(cardId: String?) {
        viewModelScope.launch {
            update { copy(loading = true, error = null) }
            when (val result = cardsService.cards()) {
                is RepoResult.Success -> {
                    val cards = result.data.creditCards.filter { !it.supplementaryCard && !it.hasAnyBlock }
                    update { copy(loading = false, showContent = true, cards = cards) }
                    // A card is preselected only when its id is in the filtered list; otherwise
                    // the id is kept. Clearing it means a second FetchCards(null) lists the cards
                    // without choosing one again. Example: opened for card A, the first
                    // FetchCards(null) chooses A with fromPicker false, and the next one passes
                    // null and chooses nothing.
                    cards.firstOrNull { it.id == cardId }?.let {
                        preselectedCardId = null
                        selectCard(it, fromPicker = false)
                    }
                }
                is RepoResult.Error -> update { copy(loading = false, error = result.errorMessages) }
            }
        }
    }

    private fun selectCard(card: CreditCard, fromPicker: Boolean) {
        // The limits and the request are reset together with the card, so answers given for one
        // card are never sent for another.
        update {
            copy(
                selectedCard = card, isFromCardPicker = fromPicker, personalDetailsRequest = card,
                limitRange = null, request = CreditLimitChangeRequest()
            )
        }
        viewModelScope.launch {
            // The reply is applied only if the same card is still selected: if the customer picks
            // card A and then card B before A's limits arrive, A's late reply fails the id check
            // and is dropped.
            when (val result = actionsService.creditLimitRange(card.id)) {
                is RepoResult.Success -> update { if (selectedCard?.id == card.id) copy(limitRange = result.data) else this }
                is RepoResult.Error -> update { if (selectedCard?.id == card.id) copy(error = result.errorMessages) else this }
            }
        }
    }

    /** Sends the request once the terms are accepted; an answer that is no decision counts as failed. */
    private fun sendRequest() {
        // The state is read once here, so the request sent is the one filled in when SendRequest
        // arrives, even if it changes while the call runs.
        val state = uiState.value
        val card = state.selectedCard ?: return
        if (!state.termsAccepted) {
            update { copy(termsError = true) }
            return
        }
        viewModelScope.launch {
            update { copy(loading = true, error = null) }
            // An error from the call becomes FAILED, so this step ends with a result effect in
            // both branches and never with an error in state.
            val status = when (val result = actionsService.changeCreditLimit(card.id, state.request)) {
                is RepoResult.Success -> result.data.status
                is RepoResult.Error -> CreditLimitChangeStatus.FAILED
            }
            update { copy(loading = false) }
            effectChannel.send(CreditLimitEffect.CreditLimitChangeResult(status))
        }
    }

    /**
     * Every state change goes through here as a copy of the current value; StateFlow emits only
     * when the new state differs from the old one.
     */
    private fun update(change: CreditLimitChangeUiState.() -> CreditLimitChangeUiState) {
        mutableState.value = mutableState.value.change()
    }

    /**
     * Changes only the nested request and keeps the rest of the state.
     */
    private fun updateRequest(change: CreditLimitChangeRequest.() -> CreditLimitChangeRequest) =
        update { copy(request = request.change()) }

    /** Made with the activity's intent extras, which name the card the flow was opened for. */
    class Factory(@Suppress("unused") context: Context) : ViewModelProvider.Factory {
        /**
         * Only the saved state handle comes from the extras; both services keep their defaults,
         * and the context is not used.
         */
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T =
            CreditLimitChangeViewModel(extras.createSavedStateHandle()) as T
    }
}
