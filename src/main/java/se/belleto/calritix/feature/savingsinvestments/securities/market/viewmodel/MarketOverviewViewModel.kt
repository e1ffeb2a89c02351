/*
 * Loads the market overview when the view model is made and again on refresh or retry, and exposes
 * it as MarketOverviewState. User input arrives through sendAction as Action values. Each action
 * becomes either a state change or a one-off effect on a buffered channel. A successful reply
 * fills the indices, the three tabs, the analyses as list items, the list links and the newsletter
 * text. A failed reply is sorted three ways: a required market data classification, a network
 * failure without a bank message, or any other refusal. List links lead to the screen that suits
 * their instrument type.
 */
package se.belleto.calritix.feature.savingsinvestments.securities.market.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import retrofit2.http.GET
import se.belleto.calritix.core.datamodels.error.RemoteErrorMessages
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.core.network.repository.isNetworkError
import se.belleto.calritix.feature.savingsinvestments.securities.market.extension.MarketListItem
import se.belleto.calritix.feature.savingsinvestments.securities.market.extension.toMarketListItem
import se.belleto.calritix.savingsinvestments.model.InspirationList
import se.belleto.calritix.savingsinvestments.model.Instrument
import se.belleto.calritix.savingsinvestments.model.MilliStreamInstrumentType

/** The bank's market overview: its indices, the day's winners, losers and most traded shares, those with an equity analysis, its newsletter's ingress, the lists it links to. */
data class MarketOverviewResponse(
    val indices: List<Instrument>? = null,
    val winners: List<Instrument>? = null,
    val losers: List<Instrument>? = null,
    val turnover: List<Instrument>? = null,
    val analyses: List<Instrument>? = null,
    val newsLetterText: String? = null,
    val listLinks: List<MilliStreamInstrumentType>? = null,
)

/**
 * The whole overview comes from one request, returned as a RepoResult to branch on.
 */
interface MarketOverviewService {
    @GET("securities/market/overview")
    suspend fun getOverview(): RepoResult<MarketOverviewResponse>
}

/** The tab of the winners and losers list. */
enum class SelectedTab { WINNERS, LOSERS, TURNOVER }

/**
 * Kept in state.error; ErrorSection draws a banner only for GeneralError.
 */
sealed class MarketOverviewError {
    /** The customer must be classified for market data before the market shows. */
    object MarketDataError : MarketOverviewError()

    /** The bank's refusal, with its message. */
    data class GeneralError(val message: String?) : MarketOverviewError()
}

sealed class NavigationTarget {
    /**
     * This view model sends it with a null url.
     */
    data class Aktiellt(val url: String?) : NavigationTarget()
    object NewsLetter : NavigationTarget()
    object FundLists : NavigationTarget()
    /** A full market list of [type] (a list of the bank's, [id], where it names one), titled [title]. */
    data class MarketList(val type: MarketListType, val id: String? = null, val title: String? = null) : NavigationTarget()
    /**
     * instrumentId comes from the instrument's securityId and may be null.
     */
    data class InstrumentDetails(val instrument: Instrument) : NavigationTarget() {
        val instrumentId: String? get() = instrument.securityId
    }
    object OptionLists : NavigationTarget()
    object Reminders : NavigationTarget()
    object InitalPublicOffering : NavigationTarget()
    object MarketDataClassification : NavigationTarget()
    data class Feedback(val rating: Int) : NavigationTarget()
}

sealed class MarketOverviewEffect {
    data class Navigate(val target: NavigationTarget) : MarketOverviewEffect()
    /**
     * The retry is an Action, which fits sendAction; load passes RefreshData.
     */
    data class ShowNetworkError(val retryAction: MarketOverviewViewModel.Action) : MarketOverviewEffect()
}

/** What the market overview shows; what the bank has no data of here (inspiration lists, my lists, feedback) stays empty. */
data class MarketOverviewState(
    val isLoading: Boolean = false,
    val error: MarketOverviewError? = null,
    val showAlert: Boolean = false,
    val showContent: Boolean = false,
    val primaryInstruments: List<Instrument> = emptyList(),
    val secondaryInstruments: List<Instrument> = emptyList(),
    val selectedTab: SelectedTab = SelectedTab.WINNERS,
    val winners: List<Instrument> = emptyList(),
    val losers: List<Instrument> = emptyList(),
    val turnover: List<Instrument> = emptyList(),
    val analyses: List<MarketListItem> = emptyList(),
    val instruments: List<Instrument> = emptyList(),
    val inspirationLists: List<InspirationList> = emptyList(),
    val listLinks: List<MilliStreamInstrumentType> = emptyList(),
    val showFeedback: Boolean = false,
    val newsLetterText: String = "",
)

/** The market overview of the savings submenu's "Marknad", from the bank's market data. */
class MarketOverviewViewModel(
    private val service: MarketOverviewService = createService(MarketOverviewService::class.java),
) : ViewModel() {

    /**
     * Every user input reaches the view model as one of these through sendAction.
     */
    sealed class Action {
        data class ClickInstrument(val instrument: Instrument) : Action()
        data class SelectTab(val tab: SelectedTab) : Action()
        object ClickEquityAnalysis : Action()
        data class MyListsToggle(val instrument: Instrument, val isChecked: Boolean) : Action()
        data class ClickList(val list: InspirationList) : Action()
        object ClickAktielltNewsLink : Action()
        object ClickAktielltNewsLetterLink : Action()
        object RefreshData : Action()
        object ClickBack : Action()
        object ClickSubmenuToolbarAction : Action()
        object DismissError : Action()
        object Retry : Action()
        data class ClickFeedbackWidget(val rating: Int) : Action()
        data class ClickListLink(val type: MilliStreamInstrumentType) : Action()
    }

    private val _state = MutableStateFlow(MarketOverviewState())
    val state: StateFlow<MarketOverviewState> = _state

    /**
     * Effects wait in the buffer until collected; receiveAsFlow hands each one to a single
     * collector once.
     */
    private val effects = Channel<MarketOverviewEffect>(Channel.BUFFERED)
    val effect: Flow<MarketOverviewEffect> = effects.receiveAsFlow()

    /**
     * The overview loads as soon as the view model is made, before any action arrives.
     */
    init {
        load()
    }

    fun sendAction(action: Action) {
        when (action) {
            is Action.ClickInstrument -> navigate(NavigationTarget.InstrumentDetails(action.instrument))
            is Action.SelectTab -> _state.update { it.copy(selectedTab = action.tab) }
            // The news link opens Aktiellt without a url.
            Action.ClickAktielltNewsLink -> navigate(NavigationTarget.Aktiellt(null))
            Action.ClickAktielltNewsLetterLink -> navigate(NavigationTarget.NewsLetter)
            // Both reload the whole overview; the network-error dialog's retry arrives as
            // RefreshData.
            Action.RefreshData, Action.Retry -> load()
            // Hides the alert only; state.error is left as it was.
            Action.DismissError -> _state.update { it.copy(showAlert = false) }
            is Action.ClickFeedbackWidget -> navigate(NavigationTarget.Feedback(action.rating))
            is Action.ClickListLink -> when (action.type) {
                // Funds open their own list screen, and options, futures and forwards open theirs.
                // Every other type goes through toMarketListType, and a null result (UNKNOWN)
                // sends nothing.
                MilliStreamInstrumentType.FUND -> navigate(NavigationTarget.FundLists)
                MilliStreamInstrumentType.OPTION, MilliStreamInstrumentType.FUTURE, MilliStreamInstrumentType.FORWARD ->
                    navigate(NavigationTarget.OptionLists)
                else -> action.type.toMarketListType()?.let { navigate(NavigationTarget.MarketList(it)) }
            }
            // Opens the full analysis list, which uses NAME_ASC when no sort order is given to it.
            Action.ClickEquityAnalysis -> navigate(NavigationTarget.MarketList(MarketListType.ANALYSIS))
            // My lists and the inspiration lists (the bank gives none here) have no screen yet; the back
            // and submenu actions are the activity's own (its drawer and toolbar).
            is Action.MyListsToggle, is Action.ClickList, Action.ClickBack, Action.ClickSubmenuToolbarAction -> Unit
        }
    }

    /** The full list of a list link's kind: the shares are the lists of a country's marketplaces; options have their own screen. */
    private fun MilliStreamInstrumentType.toMarketListType(): MarketListType? = when (this) {
        // Shares open the country lists, where the customer picks a country's list.
        MilliStreamInstrumentType.EQUITY -> MarketListType.COUNTRY_LIST
        MilliStreamInstrumentType.INDEX -> MarketListType.INDICES
        MilliStreamInstrumentType.EXCHANGE_TRADED_FUND -> MarketListType.ETFS
        MilliStreamInstrumentType.COMMODITY -> MarketListType.COMMODITIES
        MilliStreamInstrumentType.FOREX -> MarketListType.FOREX
        // All of these types share the FIXED_INCOME list.
        MilliStreamInstrumentType.FIXED_INCOME, MilliStreamInstrumentType.REFERENCE_RATE, MilliStreamInstrumentType.MONEYMARKET,
        MilliStreamInstrumentType.BOND, MilliStreamInstrumentType.STRUCTURED_PRODUCTS -> MarketListType.FIXED_INCOME
        MilliStreamInstrumentType.RIGHT -> MarketListType.RIGHTS
        MilliStreamInstrumentType.WARRANT -> MarketListType.WARRANTS
        MilliStreamInstrumentType.CERTIFICATES -> MarketListType.CERTIFICATES
        // The when has no else branch, so a new instrument type must be mapped here before this
        // compiles. These types give null: sendAction routes the first four elsewhere, and UNKNOWN
        // has no list.
        MilliStreamInstrumentType.FUND, MilliStreamInstrumentType.OPTION, MilliStreamInstrumentType.FUTURE,
        MilliStreamInstrumentType.FORWARD, MilliStreamInstrumentType.UNKNOWN -> null
    }

    private fun navigate(target: NavigationTarget) {
        effects.trySend(MarketOverviewEffect.Navigate(target))
    }

    /**
     * Turns loading on and hides the alert, then makes one overview request.
     */
    private fun load() {
        _state.update { it.copy(isLoading = true, showAlert = false) }
        viewModelScope.launch {
            when (val result = service.getOverview()) {
                is RepoResult.Success -> _state.update {
                    // Only the fields the reply covers are set. Missing lists become empty,
                    // analyses are converted with toMarketListItem, error is cleared and the
                    // content shows.
                    it.copy(
                        isLoading = false,
                        error = null,
                        showContent = true,
                        primaryInstruments = result.data.indices.orEmpty(),
                        winners = result.data.winners.orEmpty(),
                        losers = result.data.losers.orEmpty(),
                        turnover = result.data.turnover.orEmpty(),
                        analyses = result.data.analyses.orEmpty().map { instrument -> instrument.toMarketListItem() },
                        listLinks = result.data.listLinks.orEmpty(),
                        newsLetterText = result.data.newsLetterText.orEmpty(),
                    )
                }
                is RepoResult.Error -> {
                    // Takes the bank's first general error, if the error carries
                    // RemoteErrorMessages.
                    val bankError = (result.errorMessages as? RemoteErrorMessages)?.generalErrors?.firstOrNull()
                    when {
                        // Checked first: the content stays visible and error becomes
                        // MarketDataError, for which ErrorSection shows no banner. The customer is
                        // then sent to the classification.
                        bankError?.code == "MARKET_DATA_CLASSIFICATION_REQUIRED" -> {
                            _state.update { it.copy(isLoading = false, error = MarketOverviewError.MarketDataError, showContent = true) }
                            navigate(NavigationTarget.MarketDataClassification)
                        }
                        // Only a network failure without a bank message sends the dialog; its
                        // retry, RefreshData, runs load again.
                        bankError == null && result.isNetworkError() -> {
                            _state.update { it.copy(isLoading = false) }
                            effects.trySend(MarketOverviewEffect.ShowNetworkError(Action.RefreshData))
                        }
                        else -> _state.update {
                            // Everything else becomes a GeneralError with the bank's message,
                            // which may be null, and shows the alert; showContent keeps its
                            // earlier value.
                            it.copy(isLoading = false, error = MarketOverviewError.GeneralError(bankError?.message), showAlert = true)
                        }
                    }
                }
            }
        }
    }
}
