package se.belleto.calritix.feature.pensionprivate.holdings.fragment.details.insurances

import android.os.Bundle
import android.view.View
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.navigation.navGraphViewModels
import androidx.recyclerview.widget.RecyclerView
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.core.ui.ManagedFragment
import se.belleto.calritix.feature.pensionprivate.holdings.fragment.details.PensionDetailsLandingFragment
import se.belleto.calritix.feature.pensionprivate.holdings.model.PensionHoldingUiStateEntry
import se.belleto.calritix.feature.pensionprivate.holdings.viewmodel.PensionHoldingDetailsOverviewViewModel
import se.belleto.calritix.lib.external.WebBrowserUtil

/**
 * The insurances tab of a pension with risk coverage (argument "insurance"): the risk insurances that the bank
 * gives with the pension's details, each card leading to the bank's page on it. The details are loaded when the
 * tab shows ([notifyParentVisibility]), as for the details tab.
 */
class PensionInsurancesFragment : Fragment(R.layout.fragment_recycler_view), ManagedFragment {

    private val overviewViewModel by navGraphViewModels<PensionHoldingDetailsOverviewViewModel>(R.id.nav_graph_pension_holdings)
    private val adapter = PensionInsurancesAdapter(::onCardClicked)

    private val entry: PensionHoldingUiStateEntry?
        get() = arguments?.let { BundleCompat.getParcelable(it, ENTRY_KEY, PensionHoldingUiStateEntry::class.java) }

    override fun notifyParentVisibility(visible: Boolean) {
        (parentFragment as? PensionDetailsLandingFragment)?.setChildVisibility(DETAILS_VIEW_MODEL_KEY, visible)
    }

    override fun onRetry() {
        overviewViewModel.loadOverview()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (view as RecyclerView).adapter = adapter
        setUpManagedFragment(viewLifecycleOwner, adapter, overviewViewModel, parentFragmentManager)
        val headerText = getString(R.string.pension_insurances_header, entry?.employer ?: entry?.name.orEmpty())
        overviewViewModel.uiState.observe(viewLifecycleOwner) { state ->
            adapter.updateContent(state.insurances, headerText, state)
        }
    }

    /** A card's link ([action]: its address, and whether that is a page of the bank's site), in the browser. */
    private fun onCardClicked(action: Any) {
        val (url, isBankPage) = action as? Pair<*, *> ?: return
        val address = url as? String ?: return
        val page = if (isBankPage == true) sessionStore.current().navigateBaseUrl(address) else address
        WebBrowserUtil.openWebBrowser(page, activity)
    }

    companion object {
        private const val DETAILS_VIEW_MODEL_KEY = "DetailsViewModelKey"
        private const val ENTRY_KEY = "insurance"

        fun newInstance(entry: PensionHoldingUiStateEntry) =
            PensionInsurancesFragment().apply { arguments = bundleOf(ENTRY_KEY to entry) }
    }
}
