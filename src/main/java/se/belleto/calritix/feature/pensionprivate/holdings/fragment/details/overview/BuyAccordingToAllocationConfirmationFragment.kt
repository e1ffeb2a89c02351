package se.belleto.calritix.feature.pensionprivate.holdings.fragment.details.overview

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.core.os.BundleCompat
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.navGraphViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.Section
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.navigation.Navigator
import se.belleto.calritix.core.ui.ManagedFragment
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.core.ui.util.AlertDialogFragment
import se.belleto.calritix.feature.pensionprivate.holdings.model.AllocationEntryUiState
import se.belleto.calritix.feature.pensionprivate.holdings.model.AllocationsUiState
import se.belleto.calritix.feature.pensionprivate.holdings.viewmodel.BuyAccordingToAllocationSelectedState
import se.belleto.calritix.feature.pensionprivate.holdings.viewmodel.BuyAccordingToAllocationViewModel
import se.belleto.calritix.feature.pensionprivate.holdings.viewmodel.ChangeAllocationViewModel
import se.belleto.calritix.ui.dialog.OakConfirmationDialog
import se.belleto.calritix.ui.utils.OakText

/**
 * The confirmation of a buy by allocation, from its form ([BuyAccordingToAllocationFragmentDirections]): the amount and
 * when it is bought, the pension's funds by their shares, their costs and charges ([CostsAndChargesFragment]), the
 * pension saved to and the account drawn from ([BuyAccordingToAllocationConfirmationCallback] 0 draws it). "Godkänn"
 * has the bank place the buy; its confirmation dialog (the callback's 1) goes back to the pension's page.
 */
class BuyAccordingToAllocationConfirmationFragment : Fragment(R.layout.fragment_recycler_view_with_toolbar), ManagedFragment {

    private val viewModel by navGraphViewModels<BuyAccordingToAllocationViewModel>(R.id.nav_graph_pension_holdings)
    private val costsViewModel by navGraphViewModels<ChangeAllocationViewModel>(R.id.nav_graph_pension_holdings)

    val adapter = BuyAccordingToAllocationConfirmationAdapter(
        onFundClick = { openFund(it) },
        onCostsClick = { costsViewModel.loadCosts(productId, uiState().allocationsState.allocations) },
        onCutOffTimesClick = { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.review_and_approve_cut_off_times_url)))) },
        onApproveClick = { viewModel.placeOrder(productId) },
    )

    private val productId: String get() = requireArguments().getString("productId").orEmpty()

    /** What the page shows, from its arguments. */
    fun uiState() = requireArguments().let { args ->
        UiState(
            BundleCompat.getParcelable(args, "selectedState", BuyAccordingToAllocationSelectedState::class.java)!!,
            @Suppress("DEPRECATION") (args.getSerializable("allocations") as AllocationsUiState),
            args.getString("accountName"),
            args.getString("accountNumber"),
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = FragmentRecyclerViewWithToolbarBinding.bind(view)
        binding.toolbar.setupToolbar(OakText(R.string.pension_portfolio_buy_according_to_allocation_button)) {
            findNavController().popBackStack()
        }
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding.recyclerView.adapter = adapter
        BuyAccordingToAllocationConfirmationCallback(this, 0)(null)
        val placed = BuyAccordingToAllocationConfirmationCallback(this, 1)
        viewModel.placed.observe(viewLifecycleOwner) { response ->
            if (response == null) return@observe
            viewModel.placed.value = null
            placed(response)
        }
        costsViewModel.fundCosts.observe(viewLifecycleOwner) { costs ->
            if (costs == null) return@observe
            costsViewModel.fundCosts.value = null
            findNavController().navigate(R.id.toCostsAndChargesFragment, CostsAndChargesFragmentArgs(costs).toBundle())
        }
        viewModel.viewState.observe(viewLifecycleOwner, ::showState)
        costsViewModel.viewState.observe(viewLifecycleOwner, ::showState)
    }

    /** Loading, or a refusal of the bank (one of a field of the form as well) in a dialog. */
    private fun showState(state: ManagedViewState) {
        updateLoadingState(state == ManagedViewState.Loading)
        if (state !is ManagedViewState.Error) return
        val message = state.errorMessage ?: state.fieldErrors.firstOrNull()?.message
        if (message == null) {
            showNetworkErrorDialog(parentFragmentManager)
        } else {
            AlertDialogFragment.createErrorDialog(OakText(R.string.generic_error_title), OakText(message), OakText(R.string.generic_ok))
                .show(parentFragmentManager, AlertDialogFragment.TAG)
        }
    }

    /** A fund of the allocation or its fact sheet: the fund's page (opened by name, as the overview opens it). */
    private fun openFund(entry: AllocationEntryUiState) {
        startActivity(Navigator.createIntent(requireContext(), "se.belleto.calritix.feature.fundDetail.FundDetailsActivity")
            .putExtra("se.belleto.calritix.feature.savingsinvestments.funds.details.FundMarketDetailsActivity.extraFundIsin", entry.isin)
            .putExtra("se.belleto.calritix.feature.savingsinvestments.funds.details.FundMarketDetailsActivity.extraFundName", entry.fundName))
    }

    /** The buy is placed and seen: back on the pension's page. */
    fun done() {
        findNavController().popBackStack(R.id.pensionDetailsLandingFragment, false)
    }

    /** The buy's choices, the pension's allocation and the pension saved to ([saveAccountName], [saveAccountNumber]). */
    data class UiState(
        val selectedState: BuyAccordingToAllocationSelectedState,
        val allocationsState: AllocationsUiState,
        val saveAccountName: String?,
        val saveAccountNumber: String?,
    )
}

/** The confirmation's list: [section] holds its rows, whose taps go to the listeners. */
class BuyAccordingToAllocationConfirmationAdapter(
    val onFundClick: (AllocationEntryUiState) -> Unit,
    val onCostsClick: () -> Unit,
    val onCutOffTimesClick: () -> Unit,
    val onApproveClick: () -> Unit,
) : GroupAdapter<ViewHolder>() {

    val section = Section().also { add(it) }
}

/** A fund of the confirmation, its row or its fact sheet: the fund's page. */
class AllocationEntryClickAction(
    private val entry: AllocationEntryUiState,
    private val adapter: BuyAccordingToAllocationConfirmationAdapter,
) : () -> Unit {
    override fun invoke() = adapter.onFundClick(entry)
}

/** A row of the confirmation, told which by [mode]: 0 the costs and charges, 1 the cut-off times, 2 the approval. */
class AllocationSectionAction(private val adapter: BuyAccordingToAllocationConfirmationAdapter, private val mode: Int) : () -> Unit {
    override fun invoke() = when (mode) {
        0 -> adapter.onCostsClick()
        1 -> adapter.onCutOffTimesClick()
        else -> adapter.onApproveClick()
    }
}

/** The button of the buy's confirmation dialog ([mode] 0): back on the pension's page. */
class ConfirmationDoneAction(
    private val fragment: BuyAccordingToAllocationConfirmationFragment,
    private val mode: Int,
) : OakConfirmationDialog.OakConfirmationDialogListener {
    override fun onConfirm() {
        if (mode == 0) fragment.done()
    }
}
