package se.belleto.calritix.feature.pensionprivate.holdings.fragment.details

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.core.os.BundleCompat
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.navGraphViewModels
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.ManagedFragment
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.feature.pensionprivate.holdings.fragment.details.portfoliodetails.PensionPortfolioDetailsFragment
import se.belleto.calritix.feature.pensionprivate.holdings.model.PensionHoldingUiStateEntry
import se.belleto.calritix.feature.pensionprivate.holdings.viewmodel.PensionHoldingDetailsOverviewViewModel
import se.belleto.calritix.feature.pensionprivate.holdings.viewmodel.PensionHoldingsViewModel
import se.belleto.calritix.ui.utils.OakText

/**
 * One pension's pages, opened from the holdings overview with the pension ([PensionHoldingUiStateEntry],
 * argument "insurance") as the bank listed it: its name in the toolbar, whose back arrow returns to the
 * overview, and its portfolio details page. A page that shows tells it so ([setChildVisibility]); the
 * pension's details are then loaded, and the name the bank keeps shows in the toolbar.
 */
class PensionDetailsLandingFragment : Fragment(R.layout.fragment_pension_details_landing) {

    private val overviewViewModel by navGraphViewModels<PensionHoldingDetailsOverviewViewModel>(R.id.nav_graph_pension_holdings)
    private val holdingsViewModel: PensionHoldingsViewModel by navGraphViewModels(R.id.nav_graph_pension_holdings)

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
        if (savedInstanceState == null) {
            val page = PensionPortfolioDetailsFragment.newInstance(entry)
            childFragmentManager.beginTransaction()
                .replace(R.id.pension_details_container, page)
                .commitNow()
            (page as ManagedFragment).notifyParentVisibility(true)
        }
    }

    /**
     * The page [key] shows ([visible]) or no longer does. The details page showing (again, after a change
     * it made) has the pension's details and the pensions of the overview loaded again.
     */
    fun setChildVisibility(key: String, visible: Boolean) {
        if (!visible || key != DETAILS_VIEW_MODEL_KEY) return
        overviewViewModel.accountId = insurance?.id
        overviewViewModel.loadOverview()
        holdingsViewModel.refresh()
    }

    private companion object {
        const val DETAILS_VIEW_MODEL_KEY = "DetailsViewModelKey"
    }
}
