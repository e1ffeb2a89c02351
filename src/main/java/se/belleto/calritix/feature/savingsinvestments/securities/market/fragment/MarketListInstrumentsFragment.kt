/*
 * Shows a full market list whose kind, bank list and title come from its navigation argument. It
 * registers three fragment-result listeners, for sort order, bank list and recommendation. Each
 * turns the index chosen in a [MarketListOptionsBottomSheetFragment] back into a value for the
 * view model. [navigate] opens that sheet for the three matching targets and builds the options in
 * the order the listeners expect. The recommendation listener depends on [lastFilters], which
 * [navigate] sets, so a recommendation result is only used after a Filters target has been shown.
 */
package se.belleto.calritix.feature.savingsinvestments.securities.market.fragment

import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.fragment.app.setFragmentResultListener
import androidx.navigation.fragment.findNavController
import kotlinx.parcelize.Parcelize
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.feature.savingsinvestments.securities.market.viewmodel.MarketListInstrumentsNavigationTarget
import se.belleto.calritix.feature.savingsinvestments.securities.market.viewmodel.MarketListType
import se.belleto.calritix.savingsinvestments.model.SortOrder
import se.belleto.calritix.ui.utils.OakText

/**
 * A full market list, opened from the market overview's list links, its indices and its analyses' "Visa fler": the
 * bank's instruments of the list, sorted as chosen, a page at a time; a row opens the security's page.
 */
class MarketListInstrumentsFragment : MarketListInstrumentsBaseFragment(R.layout.fragment_recycler_view_with_toolbar) {

    /** What the market overview opens: the kind of list, a list of the bank's ([listId]) where it names one, the title. */
    @Parcelize
    data class MarketListInstrumentsFragmentData(
        val listId: String? = null,
        val listTitle: String? = null,
        val listType: MarketListType,
    ) : Parcelable

    /**
     * The argument is read lazily, once the fragment has its arguments; fromBundle throws when
     * "data" is missing.
     */
    private val data: MarketListInstrumentsFragmentData by lazy { MarketListInstrumentsFragmentArgs.fromBundle(requireArguments()).data }

    override val marketListType: MarketListType get() = data.listType

    override val emptyMessage: String get() = getString(R.string.market_list_empty)

    override val subtitle: String get() = data.listTitle.orEmpty()

    /**
     * Checking for a saved state keeps a recreated fragment from choosing the overview's list
     * again over a list picked later.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A list of the bank's named by the overview (an inspiration list) is chosen once; the view model keeps it.
        if (savedInstanceState == null) data.listId?.let { viewModel.selectCountryList(it) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = FragmentRecyclerViewWithToolbarBinding.bind(view)
        // Without a list title the toolbar shows the market title; its back action navigates up.
        binding.toolbar.setupToolbar(OakText(data.listTitle ?: getString(R.string.sni_submenu_market_title))) { findNavController().navigateUp() }

        setFragmentResultListener(REQUEST_KEY_SORT_ORDER) { _, result ->
            viewModel.selectSortOrder(SortOrder.entries[result.getInt(MarketListOptionsBottomSheetFragment.SELECTED_INDEX)])
        }
        // The lists are flattened country by country, as [navigate] builds the options, so the
        // sheet's index points at the same list; an index outside them is ignored.
        setFragmentResultListener(REQUEST_KEY_COUNTRY_LIST) { _, result ->
            val lists = viewModel.state.value.countries.flatMap { it.countryLists }
            lists.getOrNull(result.getInt(MarketListOptionsBottomSheetFragment.SELECTED_INDEX))?.let { viewModel.selectCountryList(it.id) }
        }
        setFragmentResultListener(REQUEST_KEY_RECOMMENDATION) { _, result ->
            val index = result.getInt(MarketListOptionsBottomSheetFragment.SELECTED_INDEX)
            // Without a Filters target seen first there is no way to map the index, and the result
            // is dropped.
            val filters = (lastFilters ?: return@setFragmentResultListener).filters
            // The first option is every recommendation; the others one each.
            viewModel.selectRecommendations(listOfNotNull(filters.getOrNull(index - 1)?.type))
        }

        onMarketListFragmentViewCreated(binding.recyclerView, binding.swipeRefresh, binding.loadingIndicator)
    }

    /**
     * The latest Filters target shown, kept so the recommendation result can be mapped back to a
     * filter type; it is not kept in saved state.
     */
    private var lastFilters: MarketListInstrumentsNavigationTarget.Filters? = null

    override fun navigate(target: MarketListInstrumentsNavigationTarget) {
        when (target) {
            is MarketListInstrumentsNavigationTarget.SortOrderSelection -> showOptions(
                getString(R.string.market_list_sort_title),
                target.sortOrders.map { getString(it.toStringResource()) },
                target.sortOrders.indexOf(target.selected),
                REQUEST_KEY_SORT_ORDER
            )
            is MarketListInstrumentsNavigationTarget.ChangeCountryList -> {
                // For example, country X with lists a and b and country Y with list c give the
                // options "X a", "X b" and "Y c" at indices 0 to 2.
                val lists = target.countries.flatMap { country -> country.countryLists.map { country.name to it } }
                showOptions(
                    getString(R.string.market_list_choose_list_title),
                    lists.map { (country, list) -> getString(R.string.market_list_country_list, country, list.name) },
                    lists.indexOfFirst { it.second.id == target.selectedListId },
                    REQUEST_KEY_COUNTRY_LIST
                )
            }
            is MarketListInstrumentsNavigationTarget.Filters -> {
                lastFilters = target
                // The "all" option at index 0 shifts every filter up by one. The first filter
                // found among the selected ones is checked: the second filter gives 2. No selected
                // filter gives -1 + 1 = 0, which is "all".
                showOptions(
                    getString(R.string.list_recommendation),
                    listOf(getString(R.string.market_list_all_recommendations)) +
                        target.filters.map { getString(R.string.market_list_recommendation_count, it.label, it.count) },
                    target.filters.indexOfFirst { it.type in target.selected } + 1,
                    REQUEST_KEY_RECOMMENDATION
                )
            }
            // The favourite lists and the sectors are not lists the market overview opens.
            else -> Unit
        }
    }

    private fun showOptions(title: String, options: List<String>, selectedIndex: Int, requestKey: String) {
        // The request key is also the sheet's tag, so while a sheet for that key is shown, no
        // second one opens.
        if (parentFragmentManager.findFragmentByTag(requestKey) != null) return
        MarketListOptionsBottomSheetFragment.newInstance(title, options, selectedIndex, requestKey).show(parentFragmentManager, requestKey)
    }

    private companion object {
        const val REQUEST_KEY_SORT_ORDER = "marketListSortOrder"
        const val REQUEST_KEY_COUNTRY_LIST = "marketListCountryList"
        const val REQUEST_KEY_RECOMMENDATION = "marketListRecommendation"
    }
}
