/*
 * Shows up to eight of the latest transactions in a horizontal swidget, four rows to a column,
 * taken from LatestTransactionsViewModel. startObserving puts one observer on both the view state
 * and the list, then starts a load. Any change of either value rebuilds all items from the current
 * values of both in updateItems. stopObserving takes the observer off both, so the view model can
 * outlive the swidget without calling it.
 */
package se.belleto.calritix.oldstartpage.transactions

import androidx.lifecycle.Observer
import java.util.Objects
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.swidgets.Background
import se.belleto.calritix.swidgets.ViewState
import se.belleto.calritix.swidgets.getViewModel
import se.belleto.calritix.swidgets.horizontal.HorizontalSwidget
import se.belleto.calritix.ui.listitems.OakHeaderActionItem
import se.belleto.calritix.ui.utils.OakText

/**
 * The latest transactions of the customer's accounts, [COLUMN_ROWS] to a column; a click opens the
 * transaction, the header's action the list of all transactions.
 */
class TransactionsSwidget : HorizontalSwidget(Objects.hash(TransactionsSwidget::class.java, "TRANSACTIONS")) {

    override val swidgetId = "TRANSACTIONS"

    override val columnCount = COLUMN_ROWS

    /**
     * The flag is read once, when the swidget is made: a turquoise background when it is on, none
     * otherwise.
     */
    override val background = if (featureFlags.isEnabled("sb-2241_SwidgetRoundedCorners")) Background.Turquoise else null

    /**
     * Looked up through the action on each use, so the swidget keeps no view model of its own
     * across rebuilds.
     */
    private val viewModel: LatestTransactionsViewModel
        get() = action.getViewModel(LatestTransactionsViewModel::class.java)

    /**
     * Ignores the value it gets and rereads both LiveData, so one observer serves the state and
     * the list alike.
     */
    private val observer = Observer<Any?> { updateItems() }

    override fun buildItems() {
        setHeader(
            OakHeaderActionItem(
                headerText = OakText(R.string.start_page_transactions_title),
                actionText = OakText(R.string.start_page_view_more),
                onClickListener = { action.fragment.onSwidgetAction(swidgetId) },
            )
        )
        updateItems()
    }

    override fun startObserving() {
        viewModel.viewState.observe(lifecycleOwner, observer)
        viewModel.transactions.observe(lifecycleOwner, observer)
        // The load starts after the observers are in place, so they see its Loading.
        viewModel.load(MAX_TRANSACTIONS)
    }

    override fun stopObserving() {
        viewModel.viewState.removeObserver(observer)
        viewModel.transactions.removeObserver(observer)
    }

    private fun updateItems() {
        val transactions = viewModel.transactions.value
        val state = viewModel.viewState.value
        // Transactions already fetched stay while a reload runs; a message stands in for none.
        when {
            // A null or empty list shows one message instead: Failed gives the error text, Loaded
            // the no-transactions text, and Loading or a state not yet set gives the loading text.
            transactions.isNullOrEmpty() -> setItem(
                SwidgetTransactionMessageItem(
                    when (state) {
                        ViewState.Failed -> R.string.start_page_transactions_error_message
                        ViewState.Loaded -> R.string.start_page_transactions_no_transactions
                        else -> R.string.start_page_transactions_loading
                    }
                )
            )
            else -> setItems(
                transactions.mapIndexed { index, transaction ->
                    SwidgetTransactionItem2(
                        position = index,
                        transaction = transaction,
                        isLoading = state == ViewState.Loading && index % COLUMN_ROWS == 0,
                        showDivider = index % COLUMN_ROWS != COLUMN_ROWS - 1 && index != transactions.size - 1,
                        isCategorized = transaction.categorizationDetails?.category != null,
                        action = action,
                    )
                }
            )
        }
    }

    companion object {
        /**
         * With six transactions, rows 0–3 fill the first column and rows 4–5 the second. A divider
         * sits under rows 0, 1, 2 and 4, but not under the last of a column or the last overall.
         * During a reload the loading mark goes on rows 0 and 4, the first of each column.
         */
        private const val COLUMN_ROWS = 4
        /**
         * The count asked of the view model: two full columns.
         */
        private const val MAX_TRANSACTIONS = 8
    }
}
