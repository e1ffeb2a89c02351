package se.belleto.calritix.feature.monthlysavings.ui.view

import android.app.DatePickerDialog
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import androidx.navigation.navGraphViewModels
import java.time.LocalDate
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.ManagedFragment
import se.belleto.calritix.feature.fundTrade.ui.model.FundInformationNavArgs
import se.belleto.calritix.feature.fundTrade.ui.view.FundInformationFragment
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.funds.request.OrderType
import se.belleto.calritix.savingsinvestments.ui.model.FundInformationTabType
import se.belleto.calritix.feature.monthlysavings.domain.model.FundUiData
import se.belleto.calritix.feature.monthlysavings.model.monthlySavingsViewModel
import se.belleto.calritix.feature.monthlysavings.ui.MonthlySavingsViewModel2
import se.belleto.calritix.feature.monthlysavings.ui.adapter.MonthlySavingsStartOrEditAdapter
import se.belleto.calritix.feature.monthlysavings.ui.extensions.collectStateFlow
import se.belleto.calritix.feature.savingsinvestments.common.extensions.setupToolbarAction
import se.belleto.calritix.ui.utils.OakText

/**
 * The start of a saving in the funds picked in the fund search: the monthly amount, the first day it is drawn, the
 * account it is drawn from and each fund's part; "Godkänn" asks the bank to start it, and once it has, the overview
 * lists it. "Ändra fördelning" changes each fund's part. How often (each month), its end and the funds' information are
 * not to be changed here.
 */
class MonthlySavingsStartOrEditFragment : Fragment(R.layout.fragment_monthly_savings_start_or_edit), ManagedFragment {

    internal val monthlySavingsViewModel: MonthlySavingsViewModel2 by navGraphViewModels(R.id.monthlySavings2NavGraphId) {
        defaultViewModelProviderFactory
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbarAction(OakText(R.string.sni_generic_start_monthly_saving), null)
        val viewModel = monthlySavingsViewModel
        MonthlySavingsStartOrEditAdapter(
            viewModel,
            registerForUiStateChanges = { collect ->
                viewLifecycleOwner.lifecycleScope.launch {
                    viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) { collect() }
                }
            },
            registerForSubItemClickHandler = { it() },
            onDateSelectionChanged = ::showStartDatePicker,
            onPeriodicityClick = {},
            onStopDateClick = {},
            onAccountClick = ::showAccountChoice,
            onRemoveFundsClick = ::openEditAllocation,
            onAddFundsClick = { findNavController().popBackStack(R.id.searchFundFragment, false) },
            onFundInfoClick = { openFundInformation(FundInformationTabType.INFORMATION) },
            onFundInfoLinkClick = { openFundInformation(FundInformationTabType.COSTS) },
            onConfirmClick = viewModel::approve,
            onCancelClick = { findNavController().popBackStack(R.id.startFragment, false) },
        ).attachTo(view.findViewById<LinearLayout>(R.id.startOrEditContainer), false)
        setUpManagedFragment(viewLifecycleOwner, null, viewModel, parentFragmentManager)
        setFragmentResultListener("editAllocationKey") { _, bundle ->
            @Suppress("UNCHECKED_CAST")
            (bundle.getSerializable("editAllocationResult") as? List<FundUiData>)?.let(viewModel::setFundParts)
        }
        viewModel.uiState.collectStateFlow(viewLifecycleOwner) { state ->
            state.errorMessage?.let { message ->
                viewModel.clearError()
                AlertDialog.Builder(requireContext()).setMessage(message).setPositiveButton(R.string.generic_ok, null).show()
            }
            if (state.isStarted) onStarted()
        }
    }

    /** The funds' information on [tab], for the funds picked and each one's part of the amount chosen. */
    private fun openFundInformation(tab: FundInformationTabType) {
        val parts = monthlySavingsViewModel.cartUiState.value.allocation.items
        findNavController().navigate(
            R.id.toFundInformationFragment,
            FundInformationFragment.createArguments(
                tab.ordinal,
                FundInformationNavArgs(OrderType.BUY, parts.map { FundInformationNavArgs.Fund(it.fundId, it.amount.toDouble()) })
            )
        )
    }

    /** The bank keeps the saving: the overview lists the customer's savings again, and the start begins anew. */
    private fun onStarted() {
        monthlySavingsViewModel.reset()
        requireContext().monthlySavingsViewModel()?.load()
        AlertDialog.Builder(requireContext())
            .setMessage(R.string.sni_monthly_savings_started)
            .setPositiveButton(R.string.generic_done, null)
            .show()
        findNavController().popBackStack(R.id.startFragment, false)
    }

    /** "Ändra fördelning": each fund's part of the amount chosen, changed on `EditAllocationFragment`. */
    private fun openEditAllocation() {
        val cart = monthlySavingsViewModel.cartUiState.value
        val funds = cart.funds.map { fund ->
            FundUiData(fund.id, fund.isin, fund.name, fund.amount, cart.allocation.items.firstOrNull { it.fundId == fund.id }?.amount)
        }
        findNavController().navigate(
            MonthlySavingsStartOrEditFragmentDirections.ToEditAllocationFragment(
                EditAllocationData(monthlySavingsViewModel.amountUiState.value.amount, funds)
            )
        )
    }

    /** The calendar of the first day the saving is drawn. */
    private fun showStartDatePicker(onSelected: (LocalDate?) -> Unit) {
        val today = LocalDate.now()
        DatePickerDialog(requireContext(), { _, year, month, day ->
            val date = LocalDate.of(year, month + 1, day)
            monthlySavingsViewModel.setStartDate(date)
            onSelected(date)
        }, today.year, today.monthValue - 1, today.dayOfMonth).show()
    }

    /** The customer's accounts to draw the saving from. */
    private fun showAccountChoice() {
        val accounts = monthlySavingsViewModel.uiState.value.accounts
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.sni_monthly_savings_from_account_label)
            .setItems(accounts.map { "${it.name.orEmpty()} ${it.fullyFormattedNumber.orEmpty()}" }.toTypedArray()) { _, index ->
                monthlySavingsViewModel.selectAccount(accounts[index])
            }
            .show()
    }

    override fun setLoadingVisible(visible: Boolean) {
        view?.findViewById<View>(R.id.loadingIndicator)?.isVisible = visible
    }
}
