package se.belleto.calritix.feature.pensionprivate.holdings.fragment.details.overview

import android.os.Bundle
import android.view.View
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.navGraphViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.navigation.Navigator
import se.belleto.calritix.core.ui.ManagedFragment
import se.belleto.calritix.feature.pensionprivate.databinding.FragmentRecyclerViewWithProgressBarBinding
import se.belleto.calritix.feature.pensionprivate.holdings.fragment.details.PensionDetailsLandingFragment
import se.belleto.calritix.feature.pensionprivate.common.extension.toSpannedAmountDefaults
import se.belleto.calritix.feature.pensionprivate.holdings.model.AllocationEntryUiState
import se.belleto.calritix.feature.pensionprivate.holdings.model.AndromedaAmount
import se.belleto.calritix.savingsinvestments.groupie.TickerRowItemType
import se.belleto.calritix.feature.pensionprivate.holdings.model.HoldingsEntryUiState
import se.belleto.calritix.feature.pensionprivate.holdings.model.PensionHoldingUiStateEntry
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.portfolio.response.FundAsset
import se.belleto.calritix.feature.pensionprivate.holdings.viewmodel.PensionHoldingDetailsOverviewViewModel

/**
 * The tab "Översikt" of a pension's page ([PensionDetailsLandingFragment]): the pension's overview
 * ([PensionOverviewHoldingDetailsAdapter]) drawn from the details the bank gives (the graph's
 * [PensionHoldingDetailsOverviewViewModel]) and the pension entry of the argument "insurance". Its rows open the
 * questions and answers ([FAQBottomSheet]), an IPS's payout plan ([OngoingPayoutsBottomSheet]), the tab of the
 * pension's insurances, the change of its allocation ([ChangeAllocationFragment]) and the buy by it
 * ([BuyAccordingToAllocationFragment]); pulling the list down loads
 * the details again.
 */
class PensionHoldingDetailsOverviewFragment :
    Fragment(R.layout.fragment_recycler_view_with_progress_bar),
    ManagedFragment {

    private val overviewViewModel by navGraphViewModels<PensionHoldingDetailsOverviewViewModel>(R.id.nav_graph_pension_holdings)

    private val entry: PensionHoldingUiStateEntry?
        get() = arguments?.let { BundleCompat.getParcelable(it, ENTRY_KEY, PensionHoldingUiStateEntry::class.java) }

    override fun notifyParentVisibility(visible: Boolean) {
        (parentFragment as? PensionDetailsLandingFragment)?.setChildVisibility(OVERVIEW_VIEW_MODEL_KEY, visible)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = FragmentRecyclerViewWithProgressBarBinding.bind(view)
        val nothing: (Any?) -> Unit = {}
        val adapter = PensionOverviewHoldingDetailsAdapter(
            tickerClickAction = ::openTicker,
            holdingsClickAction = { index -> openSort(index as Int) },
            holdingClickListener = { holding -> (holding as? HoldingsEntryUiState)?.let { openFund(null, it.id, it.name) } },
            fundClickAction = { _, _ -> },
            headerClickAction = { fund, _ -> (fund as? FundAsset)?.let { openFund(it.isin, it.id, it.name) } },
            gainClickAction = { openSort(0) },
            sectionClickAction = ::openChangeAllocation,
            corporateActionsLinkClickAction = {},
            allocationClickAction = ::openBuyAccordingToAllocation,
            faqClickAction = ::openFaq,
            payoutClickAction = ::openPayouts,
            introductionClickAction = {},
            corporateEventClickAction = nothing,
            allocationEntryClickAction = { entry -> (entry as? AllocationEntryUiState)?.let { openFund(it.isin, null, it.fundName) } },
            shortcutsClickAction = ::openAdvice,
            feedbackClickAction = nothing,
            signTermsLinkClickAction = {},
            signTermsButtonClickAction = {},
            insuranceClickAction = ::openInsurances,
            activeSavingsClickAction = {},
            tabSelectionClickAction = {},
            corporateActionClickAction = nothing,
        )
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding.recyclerView.adapter = adapter
        binding.swipeRefresh.setOnRefreshListener {
            binding.swipeRefresh.isRefreshing = false
            notifyParentVisibility(true)
        }
        // The allocation changed ([ChangeAllocationFragment]): the bank's details are loaded again.
        requireActivity().supportFragmentManager.setFragmentResultListener(CHANGE_ALLOCATION_KEY, viewLifecycleOwner) { _, _ ->
            notifyParentVisibility(true)
        }
        // Drawn once the bank's details of this pension are read.
        overviewViewModel.uiState.observe(viewLifecycleOwner) { state ->
            if (state.dataMappingCompleted) adapter.updateSections(state, overviewViewModel.allocationsSort.value, entry, false, requireContext())
        }
    }

    /**
     * A figure of the ticker row: its explanation ([DetailsOverviewTickerBottomSheetFragment]), told which figure by
     * the amount the row shows (the development since purchase has its percentage).
     */
    private fun openTicker(amount: AndromedaAmount?, percentage: Double?, isNegative: Boolean?, description: String?) {
        val state = overviewViewModel.uiState.value ?: return
        val summary = state.summary
        val type = when {
            percentage != null -> TickerRowItemType.VALUE_DEVELOPMENT
            amount === summary?.totalValue -> TickerRowItemType.TOTAL_VALUE
            amount === summary?.guaranteedValue -> TickerRowItemType.GUARANTEED_VALUE
            amount === summary?.reservedAmount -> TickerRowItemType.RESERVED_AMOUNT
            amount === summary?.toTradeFor -> TickerRowItemType.TO_TRADE_FOR
            amount === state.depositsAndPayoutsUiState?.yearToDateWithdrawals ||
                amount === state.ipsDetails?.ipsCashMovement?.withdrawnThisYear -> TickerRowItemType.YEAR_TO_DATE_PAYOUTS
            else -> TickerRowItemType.YEAR_TO_DATE_DEPOSITS
        }
        val value = if (type == TickerRowItemType.VALUE_DEVELOPMENT) {
            DetailsOverviewTickerSection.formatDevelopmentValue(0, amount, percentage, isNegative == false).toString()
        } else {
            amount.toSpannedAmountDefaults().toString()
        }
        val color = when (isNegative) {
            true -> R.color.oak_alias_text_trend_negative
            false -> R.color.oak_alias_text_trend_positive
            null -> R.color.oak_alias_text_high
        }
        DetailsOverviewTickerBottomSheetFragment().apply {
            arguments = DetailsOverviewTickerBottomSheetFragmentArgs(type, value, description, color).toBundle()
        }.show(childFragmentManager, DetailsOverviewTickerBottomSheetFragment::class.java.name)
    }

    /** The order of the group [allocationIndex] of the holdings ([DetailsOverviewSortAssetBottomSheetFragment]). */
    private fun openSort(allocationIndex: Int) {
        DetailsOverviewSortAssetBottomSheetFragment().apply {
            arguments = DetailsOverviewSortAssetBottomSheetFragmentArgs(allocationIndex).toBundle()
        }.show(childFragmentManager, DetailsOverviewSortAssetBottomSheetFragment::class.java.name)
    }

    /** A fund of the pension: the fund's page (opened by name). */
    private fun openFund(isin: String?, code: String?, name: String?) {
        startActivity(Navigator.createIntent(requireContext(), "se.belleto.calritix.feature.fundDetail.FundDetailsActivity")
            .putExtra("se.belleto.calritix.feature.savingsinvestments.funds.details.FundMarketDetailsActivity.extraFundIsin", isin)
            .putExtra("se.belleto.calritix.feature.savingsinvestments.funds.details.FundMarketDetailsActivity.extraFundCode", code)
            .putExtra("se.belleto.calritix.feature.savingsinvestments.funds.details.FundMarketDetailsActivity.extraFundName", name))
    }

    /** The questions and answers on an IPS or on an endowment insurance. */
    private fun openFaq() {
        FAQBottomSheet().apply { arguments = bundleOf("isIps" to (entry?.isIps == true)) }
            .show(childFragmentManager, FAQBottomSheet::class.java.name)
    }

    /** The payout plan of an IPS paying out. */
    private fun openPayouts() {
        val details = overviewViewModel.uiState.value?.ipsDetails ?: return
        OngoingPayoutsBottomSheet().apply { arguments = bundleOf("ipsDetails" to details) }
            .show(childFragmentManager, OngoingPayoutsBottomSheet::class.java.name)
    }

    /** The shortcut "Få pensionsråd": the pension advice. */
    private fun openAdvice() {
        startActivity(Navigator.createIntent(requireContext(), "se.belleto.calritix.feature.pensionadvice.PensionAdviceActivity"))
    }

    /** "Ändra fördelning": the change of the allocation of coming deposits ([ChangeAllocationFragment]). */
    private fun openChangeAllocation() {
        findNavController().navigate(R.id.toChangeAllocationFragment)
    }

    /** "Köp enligt fördelning": a buy of the pension's funds by its allocation ([BuyAccordingToAllocationFragment]). */
    private fun openBuyAccordingToAllocation() {
        findNavController().navigate(R.id.toBuyAccordingToAllocationFragment)
    }

    /** The pension's risk insurances: the page's tab "Försäkringar". */
    private fun openInsurances() {
        (parentFragment as? PensionDetailsLandingFragment)?.showInsurances()
    }

    companion object {
        const val OVERVIEW_VIEW_MODEL_KEY = "OverviewViewModelKey"
        private const val ENTRY_KEY = "insurance"
        private const val CHANGE_ALLOCATION_KEY = "changeAllocationKey"

        fun newInstance(entry: PensionHoldingUiStateEntry) =
            PensionHoldingDetailsOverviewFragment().apply { arguments = bundleOf(ENTRY_KEY to entry) }
    }
}
