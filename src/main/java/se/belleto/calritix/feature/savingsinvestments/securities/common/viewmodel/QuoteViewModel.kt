package se.belleto.calritix.feature.savingsinvestments.securities.common.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import se.belleto.calritix.cards.blockandreplace.ListItemUtils
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.core.ui.ManagedViewModel
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.feature.savingsinvestments.securities.common.section.SecurityApplicableSpecialCondition
import se.belleto.calritix.feature.savingsinvestments.securities.trading.service.EtiTradingService
import se.belleto.calritix.savingsinvestments.model.SecurityQuoteOrderBookAndTrades

/** The security [securityId]'s quote with its order book and latest trades, fetched when created and on [refresh]. */
class QuoteViewModel(private val securityId: String) : ViewModel(), ManagedViewModel {

    data class ViewData(val quoteData: SecurityQuoteOrderBookAndTrades?)

    class Factory(private val securityId: String) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = QuoteViewModel(securityId) as T
    }

    private val service = ListItemUtils.createService(EtiTradingService::class.java, "create(...)") as EtiTradingService

    private val _viewState = MutableLiveData<ManagedViewState>(ManagedViewState.Loading)
    override val viewState: LiveData<ManagedViewState> = _viewState

    /** The state of the last load. */
    val state: ManagedViewState? get() = _viewState.value

    private val _viewData = MutableLiveData<ViewData?>()
    val viewData: LiveData<ViewData?> = _viewData

    /** The quote with its order book and trades alone, as the security's order book section follows it. */
    val quote: LiveData<SecurityQuoteOrderBookAndTrades?> = viewData.map { it?.quoteData }

    init {
        refresh()
    }

    fun refresh() {
        if (securityId.isEmpty()) return
        viewModelScope.launch {
            when (val result = service.getQuote(securityId)) {
                is RepoResult.Success -> {
                    _viewData.value = ViewData(result.data)
                    _viewState.value = ManagedViewState.Success
                }
                is RepoResult.Error -> _viewState.value = ManagedViewState.Error()
            }
        }
    }

    /** The special conditions the market has put on the security (the bank's names of them). */
    fun specialConditions(): List<SecurityApplicableSpecialCondition> =
        viewData.value?.quoteData?.specialConditions.orEmpty().map { SecurityApplicableSpecialCondition(it) }
}
