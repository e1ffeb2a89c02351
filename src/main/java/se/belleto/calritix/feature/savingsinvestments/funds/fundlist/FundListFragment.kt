/*
 * Shows the fund market's funds for the filter the activity was started with, narrowed by the
 * customer's own filters. The view state lives in an activity-scoped singleton that this list
 * shares with the filter screen, so the filter chips edit the very FilterValues object read here.
 * Each time the view is created, the list's callbacks are wired, the filter values are published,
 * and a new fund request is sent through the singleton's request cache. The bank's answer reaches
 * the list through that cache's LiveData, not through this fragment.
 */
package se.belleto.calritix.feature.savingsinvestments.funds.fundlist

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.ActionOnlyNavDirections
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.navigation.FundListNavigation
import se.belleto.calritix.core.navigation.Navigator
import se.belleto.calritix.core.ui.extensions.navigateTo
import se.belleto.calritix.feature.savingsinvestments.funds.fundlist.model.FilterValues
import se.belleto.calritix.feature.savingsinvestments.funds.fundlist.model.FundModel
import se.belleto.calritix.feature.savingsinvestments.funds.fundlist.model.fundListActivityScopedSingleton
import se.belleto.calritix.feature.savingsinvestments.funds.fundlist.view.FundListView
import se.belleto.calritix.feature.savingsinvestments.tde.model.fund.marketinfo.funds.Fund
import se.belleto.calritix.feature.savingsinvestments.tde.service.FundMarketInfoFundsRequest2
import se.belleto.calritix.ui.utils.OakText

/**
 * The fund list (start of the filtered search's graph): the funds of the fund market on the filter
 * the list was opened on and the customer's own filters, searched by name. A fund opens the fund's
 * page; "Filter" opens the filters.
 */
class FundListFragment : Fragment(R.layout.fragment_fund_list) {

    /**
     * Runs again whenever the view is recreated, for example on returning from the filters. Each
     * run sends a new request built from the current filter values.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without an enclosing activity there is no shared state, so the view is left unwired and
        // nothing is loaded.
        val singleton = fundListActivityScopedSingleton(context) ?: return
        val intent = requireActivity().intent
        val filter = FundListNavigation.getFilter(intent)
        // An explicit title extra takes priority. Without one, the title comes from the filter
        // through titleRes.
        val title = intent.getStringExtra(FundListNavigation.EXTRA_TITLE)?.let { OakText(it) } ?: OakText(filter.titleRes())

        view.findViewById<FundListView>(R.id.fundListView).apply {
            setup(title)
            onFundItemClicked = ::openFund
            // Rebuilds the selection as a new list: any entry with this fundId is dropped, and it
            // is added back only when selected. Example: with [A, B], selecting B gives [A, B]
            // with no duplicate, and deselecting A gives [B]. Assigning a new list makes the
            // LiveData notify its observers.
            onFundItemSelected = { fundId, isSelected ->
                val selected = ArrayList(singleton.userData.selectedFunds.value.orEmpty().filter { it.fundId != fundId })
                if (isSelected) selected.add(FundModel(fundId))
                singleton.userData.selectedFunds.value = selected
            }
            // The filter screen edits the shared FilterValues; the list reloads when it is shown
            // again.
            onFilterButtonClicked = { navigateTo(ActionOnlyNavDirections(R.id.toFundFilters)) }
        }

        val userData = singleton.userData
        // The first visit creates the FilterValues and stores it, so later visits and the filter
        // chips use the same instance.
        val filterValues = userData.filterValues ?: FilterValues().also { userData.filterValues = it }
        userData.filterValuesLiveData.value = filterValues
        // Fund types without an id are dropped by mapNotNull. A null sortProperty is passed
        // through as null.
        singleton.requestCache.load(
            viewLifecycleOwner.lifecycleScope,
            FundMarketInfoFundsRequest2(
                filter = filter.name,
                sortProperty = userData.sortProperty.value?.name,
                mainOffering = filterValues.mainOffering,
                guidedFunds = filterValues.guidedFunds,
                sustainableFunds = filterValues.sustainableFunds,
                fundTypes = filterValues.fundTypes.mapNotNull { it.id },
                focuses = filterValues.focuses,
                companies = filterValues.companies,
                ranges = filterValues.ranges,
            )
        )
    }

    /** The fund's page (fund details), by its ISIN and name. */
    private fun openFund(fund: Fund) {
        // Opens the details activity by class name, passing the fund's ISIN, code and name as
        // extras.
        startActivity(
            Navigator.createIntent(requireContext(), "se.belleto.calritix.feature.fundDetail.FundDetailsActivity")
                .putExtra("se.belleto.calritix.feature.savingsinvestments.funds.details.FundMarketDetailsActivity.extraFundIsin", fund.isin)
                .putExtra("se.belleto.calritix.feature.savingsinvestments.funds.details.FundMarketDetailsActivity.extraFundCode", fund.fundId)
                .putExtra("se.belleto.calritix.feature.savingsinvestments.funds.details.FundMarketDetailsActivity.extraFundName", fund.name)
        )
    }

    /**
     * This when over the enum must be exhaustive, so adding a Filter constant requires a title
     * string here or the code will not compile.
     */
    private fun FundListNavigation.Filter.titleRes(): Int = when (this) {
        FundListNavigation.Filter.ALL_FUNDS -> R.string.sni_funds_show_fund_list
        FundListNavigation.Filter.PERFORMANCE_3_MONTHS_FUNDS -> R.string.sni_funds_best_performance_3_months
        FundListNavigation.Filter.PERFORMANCE_5_YEARS_FUNDS -> R.string.sni_funds_best_performance_5_years
        FundListNavigation.Filter.SUSTAINABLE_FUNDS -> R.string.sni_funds_best_performance_sustainable_funds
        FundListNavigation.Filter.INDEX_FUNDS -> R.string.sni_funds_best_performance_index_funds
        FundListNavigation.Filter.GUIDED_FUNDS -> R.string.sni_funds_best_performance_guided_funds
        FundListNavigation.Filter.GLOBAL_FUNDS -> R.string.sni_funds_global
        FundListNavigation.Filter.LOWEST_FEE_FUNDS -> R.string.sni_funds_best_performance_lowest_fee
        FundListNavigation.Filter.NEW_ENERGY_FUNDS -> R.string.sni_funds_best_performance_new_energy
        FundListNavigation.Filter.NEW_TECHNOLOGY_FUNDS -> R.string.sni_funds_best_performance_new_technology
        FundListNavigation.Filter.SMALL_MID_CAP_FUNDS -> R.string.sni_funds_best_performance_small_mid_cap
        FundListNavigation.Filter.SWEDEN_FUNDS -> R.string.sni_funds_best_performance_sweden
        FundListNavigation.Filter.EASY_SELECT_FUND -> R.string.sni_funds_easy_fund_selection_card_title
    }
}
