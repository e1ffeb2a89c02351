/*
 * Loads a credit card's fees, the card as the bank now has it, and its purchases page by page for
 * the credit information screen. Actions arrive through handle. FetchInitialData resets the state
 * for a new card and starts both the fees and card load and the first page. FetchMoreTransactions
 * fetches the following page, but only for that same card. The screen observes state, and effect
 * delivers the card once it has been read again.
 */
package se.belleto.calritix.cards.overview.cardfunctions.creditinformation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import se.belleto.calritix.cards.common.model.api.CreditCardFeesResponse
import se.belleto.calritix.cards.common.service.CardsRepository
import se.belleto.calritix.cards.common.service.CardsService
import se.belleto.calritix.cards.common.service.CreditCardTransaction
import se.belleto.calritix.cards.overview.viewmodel.CreditCardState
import se.belleto.calritix.core.network.repository.RepoResult

/** The card's purchases: booked [transactions] (newest first) and [reservedAmounts]; [visible] once read. */
data class TransactionState(
    val visible: Boolean = false,
    val transactions: List<CreditCardTransaction> = emptyList(),
    val reservedAmounts: List<CreditCardTransaction> = emptyList(),
    val nextPage: Int? = null
)

data class CreditInformationUiState(
    val fees: CreditCardFeesResponse? = null,
    val transactionState: TransactionState = TransactionState()
)

sealed class CreditInformationAction {
    /** The card's fees (a main card's only), first page of purchases, and the card as the bank has it now. */
    data class FetchInitialData(
        val cardId: String,
        val cardCode: String,
        val isSupplementary: Boolean
    ) : CreditInformationAction()

    /** The next page of the card's purchases, when there is one and none is on its way. */
    data class FetchMoreTransactions(val cardId: String) : CreditInformationAction()
}

/** A credit card's fees and purchases for its credit information; [effect] is the card for its limit button. */
class CreditInformationViewModel(
    private val service: CardsService = CardsRepository.service
) : ViewModel() {

    /**
     * Starts with nextPage null, so no page can load until FetchInitialData sets nextPage to 0.
     */
    private val mutableState = MutableStateFlow(CreditInformationUiState())
    val state: StateFlow<CreditInformationUiState> = mutableState.asStateFlow()

    /**
     * Conflated: if the card is read again before the collector takes it, only the latest
     * CreditCardState is kept.
     */
    private val effectChannel = Channel<CreditCardState>(Channel.CONFLATED)
    val effect: Flow<CreditCardState> = effectChannel.receiveAsFlow()

    /**
     * Blocks overlapping page requests, such as repeated scroll events while a page is loading.
     * fetchPage returns while this is true.
     */
    private var loadingPage = false
    private var pageJob: Job? = null
    /**
     * The card whose data the state holds. It is null until the first FetchInitialData.
     */
    private var cardId: String? = null

    fun handle(action: CreditInformationAction) {
        // A FetchMoreTransactions for any card other than the loaded one is dropped, so a listener
        // left from an earlier card can't append its pages.
        when (action) {
            is CreditInformationAction.FetchInitialData -> fetchInitialData(action)
            is CreditInformationAction.FetchMoreTransactions -> if (action.cardId == cardId) fetchPage(action.cardId)
        }
    }

    private fun fetchInitialData(action: CreditInformationAction.FetchInitialData) {
        // The same card again keeps the loaded state and reloads nothing.
        if (cardId == action.cardId) return
        cardId = action.cardId
        // Clears the previous card's fees and purchases, and sets nextPage 0 so that fetchPage
        // asks for the first page.
        mutableState.value = CreditInformationUiState(transactionState = TransactionState(nextPage = 0))
        viewModelScope.launch {
            // Fees are read first, then the card, one after the other in this coroutine. A
            // supplementary card's state keeps fees null.
            if (!action.isSupplementary) {
                val fees = service.fees(action.cardId)
                if (fees is RepoResult.Success) mutableState.update { it.copy(fees = fees.data) }
            }
            val card = service.card(action.cardId)
            if (card is RepoResult.Success) {
                // An effect is sent only for a successful response that contains a credit card. A
                // failure sends nothing.
                card.data.creditCard?.let { effectChannel.trySend(CreditCardState(it)) }
            }
        }
        // An earlier card's page request is cancelled and the flag is cleared, because the
        // cancelled job may not reach its own reset. Without this, the new card's first page would
        // be refused.
        pageJob?.cancel()
        loadingPage = false
        fetchPage(action.cardId)
    }

    private fun fetchPage(cardId: String) {
        // nextPage null means the last page has been read (hasMore was false) or no card is set up
        // yet. In either case nothing is requested.
        val page = state.value.transactionState.nextPage ?: return
        if (loadingPage) return
        loadingPage = true
        pageJob = viewModelScope.launch {
            val result = service.transactions(cardId, page)
            loadingPage = false
            // A result that arrives after a switch to another card is dropped. A failed page
            // leaves nextPage unchanged, so the next scroll asks for the same page again.
            if (result is RepoResult.Success && cardId == this@CreditInformationViewModel.cardId) {
                mutableState.update { ui ->
                    val before = ui.transactionState
                    // Example: page 0 returns 20 purchases with hasMore true, giving a list of 20,
                    // this response's reservedAmounts, and nextPage 1. Page 1 then returns 5 with
                    // hasMore false, giving 25 purchases, the reserved amounts kept from page 0,
                    // and nextPage null.
                    ui.copy(
                        transactionState = TransactionState(
                            visible = true,
                            transactions = before.transactions + result.data.transactions,
                            reservedAmounts = if (page == 0) result.data.reservedAmounts else before.reservedAmounts,
                            nextPage = if (result.data.hasMore) page + 1 else null
                        )
                    )
                }
            }
        }
    }
}
