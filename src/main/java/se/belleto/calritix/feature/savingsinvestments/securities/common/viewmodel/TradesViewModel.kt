/*
 * Loads one security's trades and quote summary for the trades screen. Creating the view model
 * starts a load. refresh hands the view model itself to refreshTrades and keeps loading and
 * viewState up to date around that call. fetchQuote and fetchTrades each ask a different service
 * about the same instrumentId.
 */
package se.belleto.calritix.feature.savingsinvestments.securities.common.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import se.belleto.calritix.cards.blockandreplace.ListItemUtils
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.core.ui.ManagedViewModel
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.feature.savingsinvestments.securities.details.service.SecurityDetailsService
import se.belleto.calritix.feature.savingsinvestments.securities.trading.service.EtiTradingService
import se.belleto.calritix.savingsinvestments.model.SecurityQuoteOrderBookAndTrades
import se.belleto.calritix.savingsinvestments.model.SecurityQuoteOrderBookAndTrades.SecurityTrades
import se.belleto.calritix.savingsinvestments.model.SecurityQuoteOrderBookAndTrades.Trade

/** The day's trades of the security [instrumentId] with the quote's summary, loaded by [refresh] ([refreshTrades]). */
class TradesViewModel(private val instrumentId: String) : ViewModel(), ManagedViewModel {

    /** The quote's texts ("—" where the bank gives none) and the trades, newest first. */
    data class ViewData(
        val lastTradePrice: String,
        val quantity: String,
        val growthPercent: String,
        val trades: List<Trade>,
        val vwap: String = "—",
        val totalQuantity: String = "—",
        val totalTurnover: String = "—",
    )

    /**
     * Each service is created once per view model and reused on every refresh.
     */
    private val tradingService = ListItemUtils.createService(EtiTradingService::class.java, "create(...)") as EtiTradingService
    private val detailsService = ListItemUtils.createService(SecurityDetailsService::class.java, "create(...)") as SecurityDetailsService

    /**
     * viewState and viewData are public and mutable, so code outside the class can set them.
     */
    override val viewState = MutableLiveData<ManagedViewState>(ManagedViewState.Loading)
    val viewData = MutableLiveData<ViewData?>()

    /** True while the trades load. */
    val loading: LiveData<Boolean> = MutableLiveData(false)

    init {
        refresh()
    }

    /**
     * Loading is set before the coroutine starts, so observers see it even if the load finishes at
     * once.
     */
    fun refresh() {
        (loading as MutableLiveData).value = true
        viewState.value = ManagedViewState.Loading
        viewModelScope.launch {
            refreshTrades(this@TradesViewModel)
            // The cast in refresh smart-casts loading to MutableLiveData for the rest of the
            // method, which is what lets this line assign it. It runs only after refreshTrades
            // returns.
            loading.value = false
        }
    }

    suspend fun fetchQuote(): RepoResult<SecurityQuoteOrderBookAndTrades> = tradingService.getQuote(instrumentId)

    suspend fun fetchTrades(): RepoResult<SecurityTrades> = detailsService.getTrades(instrumentId)
}
