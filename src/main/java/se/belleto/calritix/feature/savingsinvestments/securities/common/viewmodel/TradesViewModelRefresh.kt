/*
 * Loads a security's quote and its trade list at the same time and turns them into display data
 * for the trades screen. Both fetches start in the caller's scope and the function waits for both.
 * The combined result then decides the view state. View data is written only when that state is
 * Success, and the state itself is written last.
 */
package se.belleto.calritix.feature.savingsinvestments.securities.common.viewmodel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.Convert
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.core.ui.ResponseViewStateMapper
import se.belleto.calritix.savingsinvestments.extensions.formatDouble
import se.belleto.calritix.savingsinvestments.extensions.formatPriceWithDefaults
import se.belleto.calritix.savingsinvestments.model.SecurityQuoteOrderBookAndTrades
import se.belleto.calritix.savingsinvestments.model.SecurityQuoteOrderBookAndTrades.SecurityTrades

internal suspend fun CoroutineScope.refreshTrades(viewModel: TradesViewModel) {
    // Both requests start before either is awaited, so they run concurrently. The list below puts
    // the quote response first and the trades response second.
    val quoteDeferred = async { viewModel.fetchQuote() }
    val tradesDeferred = async { viewModel.fetchTrades() }

    val responses = listOf(quoteDeferred.await(), tradesDeferred.await())

    val viewState = ResponseViewStateMapper.map(responses)
    if (viewState is ManagedViewState.Success) {
        // After await, each Deferred is complete, so getCompleted returns the same result without
        // suspending. The casts assume both results are RepoResult.Success whenever the mapper
        // reports Success.
        val trades = (tradesDeferred.getCompleted() as RepoResult.Success<SecurityTrades>).data.trades
        val quote = (quoteDeferred.getCompleted() as RepoResult.Success<SecurityQuoteOrderBookAndTrades>).data.quote
        // Any missing quote field shows as a dash instead of failing. A null trade list becomes
        // empty, and trades are sorted newest first. For turnover, a currency such as SEK is
        // appended as " SEK", and nothing is appended when the currency is null.
        viewModel.viewData.value = (
            TradesViewModel.ViewData(
                lastTradePrice = quote?.lastPrice?.let { lastPrice ->
                    lastPrice.formatPriceWithDefaults(quote.currency, 2)
                } ?: "—",
                quantity = quote?.volume?.let { quantity ->
                    formatDouble(quantity.toDouble(), 0)
                        .let { quantityStr -> ResourcesUtil.getString(R.string.generic_number_of_items_short, quantityStr) }
                } ?: "—",
                growthPercent = quote?.changePercent?.let { growthPercent ->
                    Convert.toDecimalString(2, growthPercent.toDouble()) + " %"
                } ?: "—",
                trades = trades.orEmpty().sortedByDescending { it.time },
                // The summary row of the trades list: the day's volume weighted average price, quantity and turnover.
                vwap = quote?.volumeWeightedAveragePrice?.formatPriceWithDefaults(quote.currency, 2) ?: "—",
                totalQuantity = quote?.volume?.let { formatDouble(it.toDouble(), 0) } ?: "—",
                totalTurnover = quote?.turnover?.let { Convert.formatAmount(it) + (quote.currency?.let { c -> " $c" } ?: "") } ?: "—",
            )
        )
    }

    // This is set after the view data, so an observer reacting to Success already finds the new
    // data. On a non-success state the previous view data stays in place.
    viewModel.viewState.value = viewState
}
