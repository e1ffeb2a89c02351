package se.belleto.calritix.feature.pensionprivate.holdings.fragment.details

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.navGraphViewModels
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.ManagedFragment
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.feature.pensionprivate.holdings.fragment.details.insurances.PensionInsurancesFragment
import se.belleto.calritix.feature.pensionprivate.holdings.fragment.details.orders.PensionOrdersFragment
import se.belleto.calritix.feature.pensionprivate.holdings.fragment.details.overview.PensionHoldingDetailsOverviewFragment
import se.belleto.calritix.feature.pensionprivate.holdings.fragment.details.portfoliodetails.PensionPortfolioDetailsFragment
import se.belleto.calritix.feature.pensionprivate.holdings.fragment.details.transactions.PensionTransactionsFragment
import se.belleto.calritix.feature.pensionprivate.holdings.model.PensionHoldingUiStateEntry
import se.belleto.calritix.feature.pensionprivate.holdings.viewmodel.PensionHoldingDetailsOverviewViewModel
import se.belleto.calritix.feature.pensionprivate.holdings.viewmodel.PensionHoldingsDetailsOrdersViewModel
import se.belleto.calritix.feature.pensionprivate.holdings.viewmodel.PensionHoldingsViewModel
import se.belleto.calritix.ui.tab.OakTabLayout
import se.belleto.calritix.ui.utils.OakText

/**
 * One pension's pages, opened from the holdings overview with the pension ([PensionHoldingUiStateEntry],
 * argument "insurance") as the bank listed it: its name in the toolbar, whose back arrow returns to the
 * overview, and its pages under the tabs "Översikt" (its overview, shown first), "Ordrar" (a private pension's orders at
 * the bank), "Transaktioner" (the bank's transactions of the pension) and "Detaljer" (its portfolio details); a pension
 * with risk coverage has the tab "Försäkringar" (its risk insurances) after the overview. A page that shows tells it so ([setChildVisibility]); the pension's details are then loaded, and the name the
 * bank keeps shows in the toolbar.
 */
class PensionDetailsLandingFragment : Fragment(R.layout.fragment_pension_details_landing) {

    private val overviewViewModel by navGraphViewModels<PensionHoldingDetailsOverviewViewModel>(R.id.nav_graph_pension_holdings)
    private val holdingsViewModel: PensionHoldingsViewModel by navGraphViewModels(R.id.nav_graph_pension_holdings)
    private val ordersViewModel by navGraphViewModels<PensionHoldingsDetailsOrdersViewModel>(R.id.nav_graph_pension_holdings)

    private val insurance: PensionHoldingUiStateEntry?
        get() = arguments?.let { BundleCompat.getParcelable(it, "insurance", PensionHoldingUiStateEntry::class.java) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val toolbar = view.findViewById<Toolbar>(R.id.toolbar)
        toolbar.setupToolbar(OakText(insurance?.name)) {
            findNavController().popBackStack()
        }
        overviewViewModel.uiState.observe(viewLifecycleOwner) { state ->
            state.accountName?.let { toolbar.title = it }
        }
        val entry = insurance ?: return
        val tabs = view.findViewById<OakTabLayout>(R.id.pension_details_tabs)
        // An occupational pension (an insurance, with an employer) has no orders tab; only a pension with risk
        // coverage has the insurances tab.
        val labels = TAB_LABELS.filterIndexed { tab, _ ->
            (tab != INSURANCES_TAB || entry.hasRiskCoverage) && (tab != ORDERS_TAB || entry.employer == null)
        }
        val shown = when (childFragmentManager.findFragmentById(R.id.pension_details_container)) {
            is PensionInsurancesFragment -> 1
            is PensionOrdersFragment -> labels.indexOf(TAB_LABELS[ORDERS_TAB])
            is PensionTransactionsFragment -> labels.size - 2
            is PensionPortfolioDetailsFragment -> labels.size - 1
            else -> 0
        }
        labels.forEachIndexed { position, label -> tabs.addTab(tabs.newTab().setText(label), position == shown) }
        this.tabs = tabs
        this.labels = labels
        tabs.addListener(object : OakTabLayout.Listener {
            override fun onTabSelected(view: View, position: Int) = showPage(entry, TAB_LABELS.indexOf(labels[position]))
        })
        if (savedInstanceState == null) showPage(entry, TAB_LABELS.indexOf(labels[shown]))
    }

    private var tabs: OakTabLayout? = null
    private var labels: List<Int> = emptyList()

    /** The overview's insurances card: the tab "Försäkringar". */
    fun showInsurances() {
        tabs?.getTabAt(labels.indexOf(TAB_LABELS[INSURANCES_TAB]))?.select()
    }

    /** Shows the page of the tab [tab] (0: overview, 1: insurances, 2: orders, 3: transactions, 4: details). */
    private fun showPage(entry: PensionHoldingUiStateEntry, tab: Int) {
        val page = when (tab) {
            OVERVIEW_TAB -> PensionHoldingDetailsOverviewFragment.newInstance(entry)
            INSURANCES_TAB -> PensionInsurancesFragment.newInstance(entry)
            ORDERS_TAB -> PensionOrdersFragment.newInstance(entry)
            3 -> PensionTransactionsFragment().apply { arguments = bundleOf("argumentAccountId" to entry.id) }
            else -> PensionPortfolioDetailsFragment.newInstance(entry)
        }
        childFragmentManager.beginTransaction()
            .replace(R.id.pension_details_container, page)
            .commitNow()
        (page as ManagedFragment).notifyParentVisibility(true)
    }

    /**
     * The page [key] shows ([visible]) or no longer does. The details page showing (again, after a change
     * it made) has the pension's details and the pensions of the overview loaded again; the orders page showing has
     * the pension's orders loaded.
     */
    fun setChildVisibility(key: String, visible: Boolean) {
        if (visible && key == PensionOrdersFragment.ORDERS_VIEW_MODEL_KEY) {
            ordersViewModel.accountId = insurance?.id
            ordersViewModel.loadOrders()
        }
        if (visible && key == PensionHoldingDetailsOverviewFragment.OVERVIEW_VIEW_MODEL_KEY) {
            overviewViewModel.accountId = insurance?.id
            overviewViewModel.loadOverview()
        }
        if (!visible || key != DETAILS_VIEW_MODEL_KEY) return
        overviewViewModel.accountId = insurance?.id
        overviewViewModel.loadOverview()
        holdingsViewModel.refresh()
    }

    private companion object {
        const val DETAILS_VIEW_MODEL_KEY = "DetailsViewModelKey"
        const val OVERVIEW_TAB = 0
        const val INSURANCES_TAB = 1
        const val ORDERS_TAB = 2
        val TAB_LABELS = listOf(
            R.string.pension_start_overview_tab_label,
            R.string.pension_holding_details_insurances_tab_label,
            R.string.pension_holding_details_orders_tab_label,
            R.string.pension_holding_details_transactions_tab_label,
            R.string.pension_holding_details_details_tab_label,
        )
    }
}
