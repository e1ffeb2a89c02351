package se.belleto.calritix.feature.pensionprivate.holdings.fragment.details.overview

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.navGraphViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.navigation.Navigator
import se.belleto.calritix.core.ui.ManagedFragment
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.core.ui.util.AlertDialogFragment
import se.belleto.calritix.feature.pensionprivate.holdings.model.AllocationEntryUiState
import se.belleto.calritix.feature.pensionprivate.holdings.viewmodel.ChangeAllocationViewModel
import se.belleto.calritix.feature.pensionprivate.holdings.viewmodel.PensionHoldingDetailsOverviewViewModel
import se.belleto.calritix.ui.utils.OakText

/**
 * "Ändra fördelning" of a pension's overview: the funds of the open pension's allocation with each one's share
 * ([ChangeAllocationAdapter]), the sum of the shares below them and "Spara", which has the bank keep it
 * ([ChangeAllocationViewModel]); [ChangeAllocationObserver] follows the view model (0 the sum, 1 the funds, 2 kept).
 */
internal class ChangeAllocationFragment : Fragment(R.layout.fragment_recycler_view_with_toolbar), ManagedFragment {

    val viewModel by navGraphViewModels<ChangeAllocationViewModel>(R.id.nav_graph_pension_holdings)
    private val overviewViewModel by navGraphViewModels<PensionHoldingDetailsOverviewViewModel>(R.id.nav_graph_pension_holdings)

    // The adapter's primary button ("Spara") calls its add-fund listener and its cancel button the continue
    // listener; the header's "Ta bort" calls the confirm listener and the fact sheet link the cancel listener.
    val adapter = ChangeAllocationAdapter(
        onActionListener = { entry, text -> viewModel.onAllocationChanged(entry, text) },
        onAddFundTapListener = { viewModel.save() },
        onContinueTapListener = { findNavController().popBackStack() },
        onConfirmTapListener = { entry -> viewModel.removeFund(entry) },
        onCancelTapListener = ::openFund,
        onTransactionCostsTapListener = { viewModel.loadCosts() },
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            viewModel.start(overviewViewModel.accountId, overviewViewModel.uiState.value?.allocations)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = FragmentRecyclerViewWithToolbarBinding.bind(view)
        binding.toolbar.setupToolbar(OakText(R.string.pension_portfolio_change_allocation_change_button)) {
            findNavController().popBackStack()
        }
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding.recyclerView.adapter = adapter
        val sum = ChangeAllocationObserver(this, 0)
        val funds = ChangeAllocationObserver(this, 1)
        val saved = ChangeAllocationObserver(this, 2)
        viewModel.editAllocationList.observe(viewLifecycleOwner) { funds(it) }
        viewModel.formStates.observe(viewLifecycleOwner) { sum(it) }
        viewModel.allocationSaved.observe(viewLifecycleOwner) { saved(it) }
        viewModel.fundCosts.observe(viewLifecycleOwner) { costs ->
            if (costs == null) return@observe
            viewModel.fundCosts.value = null
            findNavController().navigate(R.id.toCostsAndChargesFragment, CostsAndChargesFragmentArgs(costs).toBundle())
        }
        viewModel.viewState.observe(viewLifecycleOwner) { state ->
            updateLoadingState(state == ManagedViewState.Loading)
            if (state !is ManagedViewState.Error) return@observe
            val message = state.errorMessage
            if (message == null) {
                showNetworkErrorDialog(parentFragmentManager)
            } else {
                AlertDialogFragment.createErrorDialog(OakText(R.string.generic_error_title), OakText(message), OakText(R.string.generic_ok))
                    .show(parentFragmentManager, AlertDialogFragment.TAG)
            }
        }
    }

    /** The fact sheet of a fund: the fund's page (opened by name, as the overview opens it). */
    private fun openFund(entry: AllocationEntryUiState) {
        startActivity(Navigator.createIntent(requireContext(), "se.belleto.calritix.feature.fundDetail.FundDetailsActivity")
            .putExtra("se.belleto.calritix.feature.savingsinvestments.funds.details.FundMarketDetailsActivity.extraFundIsin", entry.isin)
            .putExtra("se.belleto.calritix.feature.savingsinvestments.funds.details.FundMarketDetailsActivity.extraFundName", entry.fundName))
    }
}
