package se.belleto.calritix.cards.overview.cardfunctions.creditinformation

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/** Asks for the card's next page of purchases when the list is scrolled near its end. */
internal class TransactionsScrollListener(
    private val fragment: CreditInformationFragment,
    private val cardId: String
) : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
        if (dy > 0 && layoutManager.findLastVisibleItemPosition() >= layoutManager.itemCount - 3) {
            fragment.creditInformationViewModelLazy.handle(CreditInformationAction.FetchMoreTransactions(cardId))
        }
    }
}
