/*
 * Loads one full market list for a screen, a growing page at a time, and turns the user's choices
 * into requests and navigation effects. Every choice (sort, filter, country list, favourite list)
 * first updates MarketListInstrumentsState in the state flow; refresh then resets the row limit
 * and load fetches again, cancelling a load still running. Before the list itself, load fetches a
 * country list's countries or the analysis list's recommendation filters while they are missing.
 * The favourites take their own path through FavoriteListsService. Failures go through fail, which
 * either sends a retry dialog effect or puts the bank's message into state.
 */
package se.belleto.calritix.feature.savingsinvestments.securities.market.viewmodel

import android.os.Parcelable
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.parcelize.Parcelize
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import se.belleto.calritix.core.datamodels.error.RemoteErrorMessages
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.core.network.repository.isNetworkError
import se.belleto.calritix.feature.savingsinvestments.favorites.list.viewmodel.FavoriteListRequest
import se.belleto.calritix.feature.savingsinvestments.favorites.list.viewmodel.FavoriteListsService
import se.belleto.calritix.savingsinvestments.model.Instrument
import se.belleto.calritix.savingsinvestments.model.MarketListResponse
import se.belleto.calritix.savingsinvestments.model.SortOrder

/** The kinds of full market list; a list of shares is a country's list ([COUNTRY_LIST]) or a sector's. */
enum class MarketListType { INDICES, FOREX, COMMODITIES, FIXED_INCOME, ETFS, RIGHTS, WARRANTS, CERTIFICATES, ANALYSIS, FAVORITES, SECTORS, COUNTRY_LIST }

/** The filters a list offers: none, or the recommendations of the bank's equity analyses with how many shares have each. */
sealed class AvailableFilters {
    /**
     * Any list but the analyses' keeps this value; load asks for filters only while the analysis
     * list still holds it.
     */
    object NoFilters : AvailableFilters()
    /**
     * Filled from getFilters; navigateToFilters opens the filter screen only once this variant is
     * held.
     */
    data class Recommendations(val recommendations: List<RecommendationFilter>) : AvailableFilters()
}

/**
 * Parcelable, so a filter can be passed in a Bundle.
 */
@Parcelize
data class RecommendationFilter(val type: String, val label: String, val count: Int) : Parcelable

/** The filters chosen ([filterState]: the recommendations the list keeps to). */
data class SortFilterState(val filterState: List<String> = emptyList())

/** One of the customer's favourite lists as the list's menu names it. */
data class FavoriteList(val id: String, val name: String, val isDefault: Boolean = false)

/** A country's lists of shares ([countryLists]), as the bank names them. */
data class Country(val name: String, val countryLists: List<CountryList> = emptyList())

/**
 * id is what load sends as the list request's listId; Parcelable, so it can be passed in a Bundle.
 */
@Parcelize
data class CountryList(val id: String, val name: String) : Parcelable

/**
 * countries may be missing from the reply; load reads that as an empty list, and then no list can
 * be selected from it.
 */
data class MarketListCountriesResponse(val countries: List<Country>? = null)

/**
 * Retrofit endpoints of the full lists; each returns a RepoResult that callers branch on as
 * Success or Error.
 */
interface MarketListService {
    /**
     * type is a MarketListType name. listId and recommendations may be null, and Retrofit leaves
     * null query values out. limit is the total number of rows wanted, not an offset.
     */
    @GET("securities/market/lists/{type}")
    suspend fun getMarketList(
        @Path("type") type: String,
        @Query("listId") listId: String?,
        @Query("sortOrder") sortOrder: String,
        @Query("limit") limit: Int,
        @Query("recommendations") recommendations: String?,
    ): RepoResult<MarketListResponse>

    /**
     * load calls this only for ANALYSIS, passing the type's name.
     */
    @GET("securities/market/lists/{type}/filters")
    suspend fun getFilters(@Path("type") type: String): RepoResult<List<RecommendationFilter>>

    @GET("securities/market/country-lists")
    suspend fun getCountryLists(): RepoResult<MarketListCountriesResponse>
}

/**
 * Carried in a Navigate effect; each target holds what the next screen needs from the current
 * state.
 */
sealed class MarketListInstrumentsNavigationTarget {
    data class InstrumentDetails(val instrument: Instrument) : MarketListInstrumentsNavigationTarget()
    /**
     * sortOrders is every SortOrder entry, as navigateToSortOrder passes them.
     */
    data class SortOrderSelection(val selected: SortOrder, val sortOrders: List<SortOrder>) : MarketListInstrumentsNavigationTarget()
    data class Filters(val filters: List<RecommendationFilter>, val selected: List<String>) : MarketListInstrumentsNavigationTarget()
    /**
     * selectedListId is the country list shown, which is null until one is given or load picks
     * one.
     */
    data class ChangeCountryList(val countries: List<Country>, val selectedListId: String?) : MarketListInstrumentsNavigationTarget()
    object ChangeSector : MarketListInstrumentsNavigationTarget()
    object Login : MarketListInstrumentsNavigationTarget()
    data class FavoriteListSelection(val favoriteLists: List<FavoriteList>, val selectedListId: String?) : MarketListInstrumentsNavigationTarget()
    object CreateFavoriteList : MarketListInstrumentsNavigationTarget()
    data class EditFavoriteList(val listId: String, val listName: String) : MarketListInstrumentsNavigationTarget()
    object DeleteFavoriteList : MarketListInstrumentsNavigationTarget()
}

/**
 * One-off events, sent through the effect channel rather than kept in state.
 */
sealed class MarketListInstrumentsEffect {
    data class Navigate(val target: MarketListInstrumentsNavigationTarget) : MarketListInstrumentsEffect()
    /**
     * retryAction repeats the failed call: by default a new load, or the favourite action that
     * failed.
     */
    data class ShowNetworkErrorDialog(val retryAction: () -> Unit) : MarketListInstrumentsEffect()
}

/**
 * Every change goes through copy inside _state.update, so related fields change in one step.
 */
data class MarketListInstrumentsState(
    val isLoading: Boolean = false,
    /** The list has been loaded once: before that only an error shows. */
    val isLoaded: Boolean = false,
    val isNotLoggedIn: Boolean = false,
    val errorMessage: String? = null,
    val marketListResponse: MarketListResponse = MarketListResponse(),
    val countries: List<Country> = emptyList(),
    val selectedListId: String? = null,
    val listTitle: String? = null,
    val originalSortType: SortOrder = SortOrder.CHANGE_ONE_DAY_DESC,
    val availableFilters: AvailableFilters = AvailableFilters.NoFilters,
    val sortFilterState: SortFilterState = SortFilterState(),
    val limit: Int = PAGE_SIZE,
    val hasMoreData: Boolean = false,
    val shouldShowTickerStrings: Boolean = true,
    val favoriteLists: List<FavoriteList> = emptyList(),
    val selectedFavoriteListId: String? = null,
) {
    companion object {
        /**
         * The rows added per step: refresh sets limit to it and loadMore adds it, so limit runs
         * 20, 40, 60 and so on.
         */
        const val PAGE_SIZE = 20
    }
}

/**
 * A full market list of the bank ([marketListType], a country's list [listId] where it has one): its instruments in
 * the order chosen, a page at a time; the analyses' list also filtered by recommendation. [emptyMessage] shows where
 * the list holds none, [subtitle] is the screen's.
 */
class MarketListInstrumentsViewModel(
    val marketListType: MarketListType,
    private val emptyMessage: String,
    val subtitle: String,
    defaultSortOrder: SortOrder?,
    listId: String? = null,
    private val service: MarketListService = createService(MarketListService::class.java),
    private val favoritesService: FavoriteListsService = createService(FavoriteListsService::class.java),
) : ViewModel() {

    /**
     * Builds the view model with its default services, which the factory does not take as
     * arguments.
     */
    class Factory(
        private val marketListType: MarketListType,
        private val emptyMessage: String,
        private val subtitle: String,
        private val defaultSortOrder: SortOrder?,
        private val listId: String? = null,
    ) : ViewModelProvider.Factory {
        /**
         * The cast is unchecked: create returns this view model whatever modelClass asks for.
         */
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            MarketListInstrumentsViewModel(marketListType, emptyMessage, subtitle, defaultSortOrder, listId) as T
    }

    /**
     * Starts with the country list given and a sort order: the one given, else NAME_ASC for
     * ANALYSIS and CHANGE_ONE_DAY_DESC for every other type.
     */
    private val _state = MutableStateFlow(
        MarketListInstrumentsState(
            selectedListId = listId,
            originalSortType = defaultSortOrder ?: if (marketListType == MarketListType.ANALYSIS) SortOrder.NAME_ASC else SortOrder.CHANGE_ONE_DAY_DESC
        )
    )
    val state: StateFlow<MarketListInstrumentsState> = _state

    /**
     * BUFFERED lets trySend queue effects while nothing collects; once the buffer is full, further
     * effects are dropped.
     */
    private val effectChannel = Channel<MarketListInstrumentsEffect>(Channel.BUFFERED)
    /**
     * receiveAsFlow hands each effect to a single collector once, so an effect is not replayed to
     * a later collector.
     */
    val effects: Flow<MarketListInstrumentsEffect> = effectChannel.receiveAsFlow()

    /**
     * The running list load, kept so that the next load can cancel it.
     */
    private var loadJob: Job? = null

    /**
     * The first load starts as soon as the view model is made.
     */
    init {
        refresh()
    }

    /** Loads the list anew from its first page. */
    fun refresh() {
        // Back to one page: for example, a limit of 60 after two loadMore calls falls back to 20.
        _state.update { it.copy(limit = MarketListInstrumentsState.PAGE_SIZE) }
        load()
    }

    fun securitiesRefresh() = refresh()

    /** Loads the favourites anew, showing the list [selectedListId] where one is named (a list chosen, made or renamed). */
    fun refreshFavorites(selectedListId: String? = null) {
        // Without an id, the list already selected stays selected; loadFavorites falls back to
        // another list if that one no longer exists.
        if (selectedListId != null) _state.update { it.copy(selectedFavoriteListId = selectedListId) }
        refresh()
    }

    /** The next page of the list. */
    fun loadMore() {
        // Asks for the whole list again with a larger limit rather than only the next rows: 20
        // becomes 40, and the reply holds up to 40 rows.
        _state.update { it.copy(limit = it.limit + MarketListInstrumentsState.PAGE_SIZE) }
        load()
    }

    /**
     * A new sort order starts over at the first page.
     */
    fun selectSortOrder(sortOrder: SortOrder) {
        _state.update { it.copy(originalSortType = sortOrder) }
        refresh()
    }

    /**
     * Replaces the chosen recommendations; an empty list sends no recommendations query.
     */
    fun selectRecommendations(recommendations: List<String>) {
        _state.update { it.copy(sortFilterState = SortFilterState(recommendations)) }
        refresh()
    }

    /**
     * The new country list shows from its first page.
     */
    fun selectCountryList(listId: String) {
        _state.update { it.copy(selectedListId = listId) }
        refresh()
    }

    fun navigateToSortOrder(current: SortOrder) = navigate(MarketListInstrumentsNavigationTarget.SortOrderSelection(current, SortOrder.entries))

    fun navigateToFilters() {
        // Does nothing until recommendation filters have been loaded, so it has no effect on lists
        // other than the analyses'.
        val filters = (state.value.availableFilters as? AvailableFilters.Recommendations)?.recommendations ?: return
        navigate(MarketListInstrumentsNavigationTarget.Filters(filters, state.value.sortFilterState.filterState))
    }

    fun navigateToChangeCountryList() = navigate(MarketListInstrumentsNavigationTarget.ChangeCountryList(state.value.countries, state.value.selectedListId))

    fun navigateToChangeSector() = navigate(MarketListInstrumentsNavigationTarget.ChangeSector)

    /** The favourites' "Ändra": the customer's lists to choose the one shown. */
    fun navigateToChangeFavorites() =
        navigate(MarketListInstrumentsNavigationTarget.FavoriteListSelection(state.value.favoriteLists, state.value.selectedFavoriteListId))

    fun navigateToInstrument(instrument: Instrument) = navigate(MarketListInstrumentsNavigationTarget.InstrumentDetails(instrument))

    fun securitiesLogin() = navigate(MarketListInstrumentsNavigationTarget.Login)

    fun navigateToFavoriteCreate() = navigate(MarketListInstrumentsNavigationTarget.CreateFavoriteList)

    fun navigateToFavoriteRename() {
        // Does nothing when the selected id matches none of the loaded lists, for example before
        // the favourites have loaded.
        val list = state.value.favoriteLists.firstOrNull { it.id == state.value.selectedFavoriteListId } ?: return
        navigate(MarketListInstrumentsNavigationTarget.EditFavoriteList(list.id, list.name))
    }

    fun navigateToFavoriteDeleteConfirm() = navigate(MarketListInstrumentsNavigationTarget.DeleteFavoriteList)

    /** Has the bank remove the favourite list shown (`DELETE savings/favorites/{id}`); the default or first list shows then. */
    fun securitiesDeleteFavoriteList() {
        // There is nothing to delete while no favourite list is selected.
        val listId = state.value.selectedFavoriteListId ?: return
        // The loading state lasts through the bank call; a later load or fail turns it off.
        _state.update { it.copy(isLoading = true) }
        viewModelScope.launch {
            when (val result = favoritesService.deleteList(listId)) {
                is RepoResult.Success -> {
                    // load, not refresh, so the current limit is kept; load fetches the favourite
                    // lists again and picks the list to show.
                    _state.update { it.copy(selectedFavoriteListId = null) }
                    load()
                }
                is RepoResult.Error -> fail(result) { securitiesDeleteFavoriteList() }
            }
        }
    }

    /** Has the bank make the favourite list shown the customer's default list, the one shown first. */
    fun securitySelectFavoriteListAsDefault() {
        // Returns at once when no favourite list is selected.
        val listId = state.value.selectedFavoriteListId ?: return
        _state.update { it.copy(isLoading = true) }
        viewModelScope.launch {
            // On success, the returned lists replace the ones held without reloading the
            // instruments. On failure, the retry repeats this same call.
            when (val result = favoritesService.updateList(listId, FavoriteListRequest(isDefault = true))) {
                is RepoResult.Success -> _state.update { it.copy(isLoading = false, favoriteLists = result.data.favoriteLists.orEmpty()) }
                is RepoResult.Error -> fail(result) { securitySelectFavoriteListAsDefault() }
            }
        }
    }

    /**
     * trySend does not suspend, so this can be called from any action handler.
     */
    private fun navigate(target: MarketListInstrumentsNavigationTarget) {
        effectChannel.trySend(MarketListInstrumentsEffect.Navigate(target))
    }

    /**
     * Favourites take their own path. Every other list first fetches its country lists or filters
     * if they are needed, then requests the list with the state's list id, sort order, limit and
     * recommendations.
     */
    private fun load() {
        _state.update { it.copy(isLoading = true) }
        // Cancels an earlier load so its reply can't overwrite the state of this newer request.
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            // The favourites never reach the market list request below.
            if (marketListType == MarketListType.FAVORITES) return@launch loadFavorites()
            val current = state.value
            // Countries are fetched only while none are held. After a reply with countries this
            // step is skipped; after an empty reply, each load asks again.
            if (marketListType == MarketListType.COUNTRY_LIST && current.countries.isEmpty()) {
                when (val countries = service.getCountryLists()) {
                    is RepoResult.Success -> {
                        val all = countries.data.countries.orEmpty()
                        // A chosen list id is kept; without one, the first list of the first
                        // country is taken, or null if the bank gave none.
                        _state.update { state ->
                            state.copy(countries = all, selectedListId = state.selectedListId ?: all.firstOrNull()?.countryLists?.firstOrNull()?.id)
                        }
                    }
                    is RepoResult.Error -> return@launch fail(countries)
                }
            }
            // The analysis filters follow the same once-only rule, checked against current, the
            // state taken before this load changed it. If either step fails, the list itself is
            // not requested.
            if (marketListType == MarketListType.ANALYSIS && current.availableFilters is AvailableFilters.NoFilters) {
                when (val filters = service.getFilters(marketListType.name)) {
                    is RepoResult.Success -> _state.update { it.copy(availableFilters = AvailableFilters.Recommendations(filters.data)) }
                    is RepoResult.Error -> return@launch fail(filters)
                }
            }
            // The state is read again so the request uses a list id the countries step may have
            // just chosen.
            val request = state.value
            // The chosen recommendations are joined with commas, so two types "a" and "b" give
            // "a,b"; with none chosen, null is sent.
            val result = service.getMarketList(
                marketListType.name,
                request.selectedListId,
                request.originalSortType.toSortOrder(),
                request.limit,
                request.sortFilterState.filterState.takeIf { it.isNotEmpty() }?.joinToString(",")
            )
            when (result) {
                is RepoResult.Success -> _state.update { state ->
                    val items = result.data.items.orEmpty()
                    // errorMessage is the empty-list message only when no items came back and that
                    // message is not empty; otherwise it is null, which also clears an earlier
                    // error. hasMoreData compares the bank's total with the rows received: a total
                    // of 45 with 40 rows gives true, 45 of 45 gives false, and a missing total
                    // counts as 0.
                    state.copy(
                        isLoading = false,
                        isLoaded = true,
                        errorMessage = emptyMessage.takeIf { items.isEmpty() && it.isNotEmpty() },
                        marketListResponse = result.data,
                        listTitle = result.data.getTitle(),
                        hasMoreData = (result.data.total ?: 0) > items.size,
                    )
                }
                is RepoResult.Error -> fail(result)
            }
        }
    }

    /**
     * The customer's favourite lists (`GET savings/favorites`) and the instruments of the one shown: the one chosen, else
     * the default list, else the first (`GET savings/favorites/{id}/instruments`); none without a list.
     */
    private suspend fun loadFavorites() {
        // If the lists request fails, loading stops here and fail's default retry is a full load.
        val lists = when (val result = favoritesService.getLists()) {
            is RepoResult.Success -> result.data.favoriteLists.orEmpty()
            is RepoResult.Error -> return fail(result)
        }
        // Takes the selected list if it still exists, else the one marked default, else the first;
        // the result is null when the customer has no lists.
        val shown = lists.firstOrNull { it.id == state.value.selectedFavoriteListId } ?: lists.firstOrNull { it.isDefault } ?: lists.firstOrNull()
        val response = if (shown == null) {
            // With no lists, an empty favourites response is stored so that loading still ends
            // with a result.
            MarketListResponse(isFavorites = true)
        } else {
            // Only the list id and the sort order are sent; favourites are not paged, which is why
            // hasMoreData is false below.
            when (val result = favoritesService.getInstruments(shown.id, state.value.originalSortType.toSortOrder())) {
                is RepoResult.Success -> result.data
                is RepoResult.Error -> return fail(result)
            }
        }
        // Stores the id actually shown, so a later rename, delete or make-default acts on that
        // list.
        _state.update {
            it.copy(
                isLoading = false,
                isLoaded = true,
                errorMessage = null,
                favoriteLists = lists,
                selectedFavoriteListId = shown?.id,
                marketListResponse = response,
                listTitle = response.getTitle(),
                hasMoreData = false,
            )
        }
    }

    /**
     * Shared failure handling. A network failure with no bank message sends a retry dialog, which
     * by default calls load again. Anything else ends loading and puts the bank's first general
     * message into errorMessage.
     */
    private fun fail(error: RepoResult.Error<*>, retry: () -> Unit = { load() }) {
        // Only RemoteErrorMessages carry the bank's general errors; any other error counts as
        // having no message.
        val bankError = (error.errorMessages as? RemoteErrorMessages)?.generalErrors?.firstOrNull()
        // A bank message takes precedence even on a network error, so that message shows in the
        // list instead of the dialog.
        if (bankError == null && error.isNetworkError()) {
            _state.update { it.copy(isLoading = false) }
            effectChannel.trySend(MarketListInstrumentsEffect.ShowNetworkErrorDialog(retry))
        } else {
            // An error with no bank message that is not a network error leaves errorMessage null,
            // which clears any earlier message.
            _state.update { it.copy(isLoading = false, errorMessage = bankError?.message) }
        }
    }
}
