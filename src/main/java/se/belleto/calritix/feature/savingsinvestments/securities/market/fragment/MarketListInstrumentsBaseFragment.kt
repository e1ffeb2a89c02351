/*
 * An abstract base fragment that shows one market list of instruments. Subclasses supply
 * `marketListType` and `navigate`, and may override the other open values that are fed into the
 * view model factory. `onMarketListFragmentViewCreated` must be called once the view exists. It
 * wires the adapter and pull-to-refresh, starts collecting state and effects, and registers the
 * fragment result listeners. Each state emission is turned into a list of Groupie groups by
 * `updateItems`. Each effect becomes a subclass navigation, a delete-confirmation dialog or a
 * network error dialog.
 */
package se.belleto.calritix.feature.savingsinvestments.securities.market.fragment

import android.view.Gravity
import android.view.View
import android.widget.FrameLayout

import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.LayoutRes
import androidx.appcompat.widget.PopupMenu
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.xwray.groupie.Group
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder

import java.util.Objects

import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

import se.sparbankerna.calritix.R
import se.belleto.calritix.common.extensions.toOakText
import se.belleto.calritix.core.navigation.Navigator
import se.belleto.calritix.core.ui.util.NetworkErrorDialogHost
import se.belleto.calritix.feature.savingsinvestments.favorites.list.fragment.getFavoriteListsSelection
import se.belleto.calritix.feature.savingsinvestments.favorites.list.listitem.NoFavoritesItem
import se.belleto.calritix.feature.savingsinvestments.favorites.list.sections.NotLoggedInSection
import se.belleto.calritix.feature.savingsinvestments.securities.common.section.InstrumentListSection
import se.belleto.calritix.feature.savingsinvestments.securities.market.sections.ErrorSection
import se.belleto.calritix.feature.savingsinvestments.securities.market.viewmodel.AvailableFilters
import se.belleto.calritix.feature.savingsinvestments.securities.market.viewmodel.FavoriteList
import se.belleto.calritix.feature.savingsinvestments.securities.market.viewmodel.MarketListInstrumentsEffect
import se.belleto.calritix.feature.savingsinvestments.securities.market.viewmodel.MarketListInstrumentsNavigationTarget
import se.belleto.calritix.feature.savingsinvestments.securities.market.viewmodel.MarketListInstrumentsState
import se.belleto.calritix.feature.savingsinvestments.securities.market.viewmodel.MarketListInstrumentsViewModel
import se.belleto.calritix.feature.savingsinvestments.securities.market.viewmodel.MarketListType
import se.belleto.calritix.savingsinvestments.extensions.TickerTableType
import se.belleto.calritix.savingsinvestments.extensions.showInfoDialog
import se.belleto.calritix.savingsinvestments.extensions.toOakTextRes
import se.belleto.calritix.savingsinvestments.model.SortOrder
import se.belleto.calritix.ui.listitems.OakHeaderActionItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.search.FilterConfig
import se.belleto.calritix.ui.listitems.search.OakSortFilterToolbarItem
import se.belleto.calritix.ui.listitems.search.SortConfig
import se.belleto.calritix.ui.utils.OakText

abstract class MarketListInstrumentsBaseFragment(
    @LayoutRes contentLayoutId: Int
) : Fragment(contentLayoutId), NetworkErrorDialogHost {

    /**
     * The factory lambda runs only on first access, after construction, so the abstract and open
     * properties it reads already return the subclass values.
     */
    val viewModel by viewModels<MarketListInstrumentsViewModel> {
        MarketListInstrumentsViewModel.Factory(marketListType, emptyMessage, subtitle, defaultSortOrder)
    }
    /**
     * Registered as a property initializer, so the registration happens while the fragment is
     * constructed, which the Activity Result API requires. The list is refreshed whatever result
     * code comes back.
     */
    private val launcher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { viewModel.refresh() }

    /**
     * Chooses the titles, the actions and the favorites-versus-market layout built in
     * `updateItems`, and the view model's list type.
     */
    abstract val marketListType: MarketListType

    /**
     * The empty string and the null sort order below are the defaults handed to the view model
     * factory when a subclass does not override them.
     */
    open val emptyMessage: String get() = ""
    /**
     * Used as `flowSource` for non-favorites sections; the favorites branch passes "favorites"
     * instead.
     */
    open val listTypeKey: String get() = "market"

    open val subtitle: String get() = ""
    open val defaultSortOrder: SortOrder? get() = null

    /**
     * Receives every navigation target except `DeleteFavoriteList`, which this class handles
     * itself with a dialog.
     */
    abstract fun navigate(target: MarketListInstrumentsNavigationTarget)

    /**
     * Suspends for as long as the collecting coroutine lives, which is why it is launched in its
     * own child coroutine.
     */
    private suspend fun collectEffect() {
        viewModel.effects.collect { effect ->
            when (effect) {
                is MarketListInstrumentsEffect.Navigate -> {
                    when (val target = effect.target) {
                        is MarketListInstrumentsNavigationTarget.DeleteFavoriteList -> {
                            // Without a context the fragment is detached, so the dialog is skipped
                            // and the effect is dropped.
                            context?.let {
                                val state = viewModel.state.value
                                // Looks up the currently selected list to name it in the question;
                                // if no list matches, the name is formatted as an empty string.
                                val favList: FavoriteList? = state.favoriteLists.find { list -> list.id == state.selectedFavoriteListId }
                                val message = getString(R.string.favorites_delete_list_question, favList?.name ?: "")
                                // Only the OK button calls `securitiesDeleteFavoriteList`; cancel
                                // just closes the dialog.
                                it.showInfoDialog(
                                    OakText(null), // empty title
                                    OakText(message),
                                    OakText(R.string.generic_ok),
                                    { viewModel.securitiesDeleteFavoriteList() },
                                    OakText(R.string.generic_cancel)
                                )
                            }
                        }
                        else -> navigate(target)
                    }
                }
                is MarketListInstrumentsEffect.ShowNetworkErrorDialog -> {
                    // The dialog's retry runs whatever action the view model attached to this
                    // effect.
                    showNetworkError(parentFragmentManager) { effect.retryAction.invoke() }
                }
            }
        }
    }

    private suspend fun collectState(
        progressLayout: FrameLayout,
        swipeRefreshLayout: SwipeRefreshLayout,
        recyclerView: RecyclerView,
        adapter: GroupAdapter<GroupieViewHolder>
    ) {
        // Each emission updates the progress overlay and the refresh indicator first, and then
        // rebuilds the whole item list.
        viewModel.state.collect { state ->
            progressLayout.isVisible = state.isLoading
            if (!state.isLoading) {
                // The refresh spinner is cleared only once loading ends; while loading, the
                // progress layout shows instead.
                swipeRefreshLayout.isRefreshing = false
            }

            coroutineScope {
                updateItems(adapter, state, recyclerView)
            }
        }
    }

    private fun updateItems(
        adapter: GroupAdapter<GroupieViewHolder>,
        state: MarketListInstrumentsState,
        recyclerView: RecyclerView
    ) {
        // Sections are built top to bottom in display order: a login section alone, or an error
        // section, a toolbar and one instrument section.
        val items = buildList<Group> {
            if (state.isNotLoggedIn) {
                add(NotLoggedInSection { viewModel.securitiesLogin() })
            } else {
                // The error section is added on every logged-in render, even before loading
                // finishes; its content comes from `state.errorMessage`.
                add(ErrorSection().also { it.setErrorMessage(state.errorMessage) })

                if (!state.isLoaded) {
                    // Until the data is loaded, only the error section is shown, with no toolbar
                    // and no list.
                    return@buildList
                }

                val noFilters = state.availableFilters is AvailableFilters.NoFilters
                // With no filters available the filter label is empty text. The active flag is set
                // whenever the filter state holds any entry.
                val filterColor = FilterConfig(if (noFilters) OakText() else OakText(R.string.list_filter), filterIsActive = state.sortFilterState.filterState.isNotEmpty())
                // A null listener makes the filter button a no-op, because the toolbar lambda only
                // invokes it through `?.invoke()`.
                val onItemClickedListener = if (noFilters) null else { { viewModel.navigateToFilters() } }
                add(
                    OakSortFilterToolbarItem(
                        sortConfig = SortConfig(OakText(state.originalSortType.toStringResource())),
                        filterConfig = filterColor,
                        onSortButtonClicked = { viewModel.navigateToSortOrder(state.originalSortType) },
                        onFilterButtonClicked = { onItemClickedListener?.invoke() }
                    )
                )

                when (marketListType) {
                    MarketListType.FAVORITES -> {
                        val updated = buildList<Group> {
                            if (state.marketListResponse.favorites.isEmpty()) {
                                // The item id is a fixed hash of a constant string and a layout
                                // id, so the header keeps the same id across renders and diffing
                                // treats it as the same item.
                                add(
                                    OakHeaderActionItem(
                                        headerText = state.marketListResponse.getTitle().toOakText(),
                                        actionText = R.string.generic_change.toOakTextRes(),
                                        onClickListener = { viewModel.navigateToChangeFavorites() },
                                        itemId = Objects.hash("updateSectionWithMultipleTypes", R.layout.oak_header_action_layout).toLong()
                                    )
                                )
                                add(OakSpaceItem(OakSpacingSize.QUAD))
                                add(NoFavoritesItem())
                            } else {
                                // Favorites are passed with `hasMoreData = false`, so this section
                                // never asks for more pages.
                                add(
                                    InstrumentListSection(title = state.marketListResponse.getTitle().toOakText(),
                                        flowSource = "favorites",
                                        actionText = R.string.generic_change.toOakTextRes(),
                                        actionCallback = { viewModel.navigateToChangeFavorites() },
                                    ).also { listSection -> listSection.setFavorites(state.marketListResponse, tickerTableType = tickerTableType(state), hasMoreData = false) }
                                )
                            }
                        }

                        addAll(updated)
                    }
                    else -> {
                        // Market lists pass the state's `hasMoreData` and call `loadMore` through
                        // `flowConfig`, so these sections can page. Only sectors and country lists
                        // get a change action.
                        add(
                            InstrumentListSection(
                                title = when (marketListType) {
                                    MarketListType.INDICES          -> R.string.market_indices_title.toOakTextRes()
                                    MarketListType.FOREX            -> R.string.market_currencies_title.toOakTextRes()
                                    MarketListType.COMMODITIES      -> R.string.market_commodities_title.toOakTextRes()
                                    MarketListType.FIXED_INCOME     -> R.string.market_fixed_income_title.toOakTextRes()
                                    MarketListType.ETFS             -> R.string.market_exchange_traded_funds_title.toOakTextRes()
                                    MarketListType.RIGHTS           -> R.string.market_rights_title.toOakTextRes()
                                    MarketListType.WARRANTS         -> R.string.market_warrants_title.toOakTextRes()
                                    MarketListType.CERTIFICATES     -> R.string.market_certificates_title.toOakTextRes()
                                    MarketListType.ANALYSIS         -> R.string.market_analyses_title.toOakTextRes()
                                    // Sectors and country lists show `state.listTitle`, because
                                    // the list shown depends on the sector or country chosen.
                                    MarketListType.FAVORITES,
                                    MarketListType.SECTORS,
                                    MarketListType.COUNTRY_LIST     -> state.listTitle.toOakText()
                                },

                                flowSource = listTypeKey,

                                actionText = when (marketListType) {
                                    // The change action text appears for these types; the callback
                                    // below is set only for sectors and country lists.
                                    MarketListType.FAVORITES,
                                    MarketListType.SECTORS,
                                    MarketListType.COUNTRY_LIST -> R.string.generic_change.toOakTextRes()
                                    else -> null
                                },

                                actionCallback = when (marketListType) {
                                    MarketListType.SECTORS      -> { { viewModel.navigateToChangeSector() } }
                                    MarketListType.COUNTRY_LIST -> { { viewModel.navigateToChangeCountryList() } }
                                    else -> null
                                },

                                flowConfig = { viewModel.loadMore() },

                                ).also { listSection -> listSection.setFavorites(state.marketListResponse, tickerTableType = tickerTableType(state), hasMoreData = state.hasMoreData) }
                        )
                    }
                }
            }
        }

        // The diff is computed asynchronously, so the fragment may be detached by the time it
        // finishes. Item decorations are invalidated only while it is still added, because the new
        // items can change spacing.
        adapter.updateAsync(items) {
            if (isAdded) {
                recyclerView.invalidateItemDecorations()
            }
        }
    }

    /**
     * The checks run in order and the first match wins. For example, an ANALYSIS list sorted by
     * turnover still gets RECOMMENDATION, and a sort that is both turnover and change-YTD gets
     * TURNOVER.
     */
    fun tickerTableType(state: MarketListInstrumentsState): TickerTableType {
        return when {
            marketListType == MarketListType.ANALYSIS -> TickerTableType.RECOMMENDATION
            state.originalSortType.isTurnover -> TickerTableType.TURNOVER
            state.originalSortType.isChangeYtd -> TickerTableType.CHANGE_YTD
            state.originalSortType.isDividendYield -> TickerTableType.DIVIDEND_YIELD
            else -> TickerTableType.LIST
        }
    }

    /** The toolbar's search: the search of securities and funds (`GlobalSearchActivity`, by its class name). */
    fun onSearchMenuClick() {
        // Nothing is started when the fragment has no context.
        val context = context ?: return
        // The activity is resolved by its fully qualified class name through
        // `Navigator.createIntent`.
        startActivity(Navigator.createIntent(context, "se.belleto.calritix.feature.savingsinvestments.globalsearch.GlobalSearchActivity"))
    }

    fun showFavoritesMenu(anchorView: View) {
        with(viewModel.state.value) {
            // The menu is not shown while the state is loading.
            if (isLoading) return@with

            val popupMenu = PopupMenu(requireContext(), anchorView, Gravity.END)
            val menu = popupMenu.menu

            // Rename, delete and make-default need a selected list id; with a null or empty id,
            // only "create" is offered.
            val canDeleteList = !selectedFavoriteListId.isNullOrEmpty()
            val currentList = favoriteLists.firstOrNull { it.isDefault }
            // If no default list exists and the selection is null, both sides are null and this is
            // true; `canDeleteList` is false in that case anyway, so make-default stays hidden.
            val isDefaultSelected = currentList?.id == selectedFavoriteListId

            val rename = when {
                canDeleteList -> menu.add(R.string.favorites_rename)
                else -> null
            }

            val create = menu.add(R.string.favorites_create_a_new_list)

            val delete = when {
                canDeleteList -> menu.add(R.string.favorites_delete_this_list)
                else -> null
            }

            // Make-default is offered only when a list is selected and it is not already the
            // default.
            val makeDefault = if (canDeleteList && !isDefaultSelected) menu.add(R.string.favorites_default_list) else null

            // Clicked items are matched by reference against the created MenuItems; entries that
            // were not added are null and never match. Any other item throws.
            popupMenu.setOnMenuItemClickListener { item ->
                when (item) {
                    create      -> viewModel.navigateToFavoriteCreate()
                    rename      -> viewModel.navigateToFavoriteRename()
                    makeDefault -> viewModel.securitySelectFavoriteListAsDefault()
                    delete      -> viewModel.navigateToFavoriteDeleteConfirm()
                    else -> error("Unknown menu item $item")
                }
                // Returning true marks the click as consumed.
                return@setOnMenuItemClickListener true
            }

            popupMenu.show()
        }
    }

    /**
     * Must be called after the view exists, since `viewLifecycleOwner` is read below; each call
     * creates a new adapter and new collectors.
     */
    fun onMarketListFragmentViewCreated(recyclerView: RecyclerView, swipeRefreshLayout: SwipeRefreshLayout, progressLayout: FrameLayout) {
        val adapter = GroupAdapter<GroupieViewHolder>()

        recyclerView.adapter = adapter
        // With no item animator, the RecyclerView runs no change animations when the list is
        // replaced.
        recyclerView.itemAnimator = null

        swipeRefreshLayout.isEnabled = true
        // The spinner is hidden at once after a refresh request, so loading feedback comes from
        // the progress layout driven by state.
        swipeRefreshLayout.setOnRefreshListener {
            viewModel.securitiesRefresh()
            swipeRefreshLayout.isRefreshing = false
        }

        // Each collect never returns, so both run as separate children of the view lifecycle scope
        // and are cancelled together when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            launch { collectEffect() }
            launch { collectState(progressLayout, swipeRefreshLayout, recyclerView, adapter) }
        }

        // A null selection from the result bundle is passed through as a null list id.
        setFragmentResultListener("requestKeyFavoriteListUpdated") { _, result ->
            viewModel.refreshFavorites(result.getFavoriteListsSelection()?.selectedListId)
        }

        // A list chosen or made: the result holds the lists with the one to show chosen.
        setFragmentResultListener("REQUEST_KEY_FAVORITE_LIST_CHANGED") { _, result ->
            viewModel.refreshFavorites(result.getFavoriteListsSelection()?.selectedListId)
        }

        // Changes to filters, country lists and sectors each reload the whole list through
        // `refresh`.
        setFragmentResultListener("REQUEST_KEY_INSTRUMENTS_FILTERS_CHANGED") { _, _ ->
            viewModel.refresh()
        }

        setFragmentResultListener("REQUEST_KEY_INSTRUMENTS_COUNTRY_LIST_CHANGED") { _, _ ->
            viewModel.refresh()
        }

        setFragmentResultListener("REQUEST_KEY_INSTRUMENTS_SECTOR_LIST_CHANGED") { _, _ ->
            viewModel.refresh()
        }
    }
}
