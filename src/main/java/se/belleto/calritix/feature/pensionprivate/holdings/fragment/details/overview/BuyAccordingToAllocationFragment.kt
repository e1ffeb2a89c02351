/*
 * Runs the form for buying the open pension's funds by its allocation. The adapter's callbacks
 * pass each edit to BuyAccordingToAllocationViewModel. Each form state redraws the list together
 * with the details the overview has already loaded. A validation response that is not null is
 * cleared and then opens the confirmation page. The view state drives the loading indicator and
 * the error dialogs.
 */
package se.belleto.calritix.feature.pensionprivate.holdings.fragment.details.overview

import android.app.DatePickerDialog
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.navGraphViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import java.util.Calendar
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.ManagedFragment
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.core.ui.util.AlertDialogFragment
import se.belleto.calritix.feature.pensionprivate.common.extension.toSpannedAmountDefaults
import se.belleto.calritix.feature.pensionprivate.holdings.model.AllocationsUiState
import se.belleto.calritix.feature.pensionprivate.holdings.viewmodel.BuyAccordingToAllocationViewModel
import se.belleto.calritix.feature.pensionprivate.holdings.viewmodel.Periodicity
import se.belleto.calritix.feature.pensionprivate.holdings.viewmodel.PensionHoldingDetailsOverviewViewModel
import se.belleto.calritix.ui.utils.OakText

/**
 * "Köp enligt fördelning" of a pension's overview: the form of a buy of the open pension's funds by its allocation
 * ([BuyAccordingToAllocationAdapter]: the amount, the transfer date, repeated and how often, the account the money is
 * drawn from). "Fortsätt" has the bank check it ([BuyAccordingToAllocationViewModel]); a refusal shows on its field,
 * a buy taken opens its confirmation ([BuyAccordingToAllocationConfirmationFragment]).
 */
internal class BuyAccordingToAllocationFragment : Fragment(R.layout.fragment_recycler_view_with_toolbar), ManagedFragment {

    /**
     * Both view models are scoped to nav_graph_pension_holdings, so pages of that graph share them
     * and they outlive this fragment; the overview's view model supplies the account id and the
     * loaded details.
     */
    private val viewModel by navGraphViewModels<BuyAccordingToAllocationViewModel>(R.id.nav_graph_pension_holdings)
    private val overviewViewModel by navGraphViewModels<PensionHoldingDetailsOverviewViewModel>(R.id.nav_graph_pension_holdings)

    /**
     * The lambdas read viewModel only when they are invoked, which happens after the fragment is
     * attached, so the adapter can be built as a field.
     */
    private val adapter = BuyAccordingToAllocationAdapter(
        onContinueClick = { viewModel.validate() },
        onWithdrawAccountClick = { pickAccount() },
        onPeriodicityClick = { pickPeriodicity() },
        onRepeatTransferChanged = { viewModel.onRepeatTransferChanged(it) },
        onAmountChanged = { viewModel.onAmountChanged(it) },
        onTransferDateSelected = { onTransferDateSelected(it) },
        onNoteChanged = { viewModel.onNoteChanged(it) },
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The form is started only on a first creation; when the fragment is recreated from saved
        // state, the graph-scoped view model still holds its form.
        if (savedInstanceState == null) viewModel.start(overviewViewModel.accountId)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = FragmentRecyclerViewWithToolbarBinding.bind(view)
        binding.toolbar.setupToolbar(OakText(R.string.pension_portfolio_buy_according_to_allocation_button)) {
            findNavController().popBackStack()
        }
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding.recyclerView.adapter = adapter
        // The overview's details are read at the moment a form state arrives rather than observed,
        // so a change to them shows only with the next form state.
        viewModel.form.observe(viewLifecycleOwner) { state ->
            val details = overviewViewModel.uiState.value
            adapter.updateItems(details?.allocations, details?.accountName, details?.summary?.totalValue.toSpannedAmountDefaults().toString(), state)
        }
        // LiveData hands its last value to a new observer, so the response is reset to null before
        // navigating; otherwise returning to this page would open the confirmation again, and the
        // reset value is ignored by the null check.
        viewModel.validation.observe(viewLifecycleOwner) { response ->
            if (response == null) return@observe
            viewModel.validation.value = null
            val details = overviewViewModel.uiState.value
            // Missing overview details are passed on as an empty AllocationsUiState and empty
            // strings.
            findNavController().navigate(
                BuyAccordingToAllocationFragmentDirections.ToBuyAccordingToAllocationConfirmationFragment(
                    response,
                    viewModel.selectedState,
                    details?.allocations ?: AllocationsUiState(),
                    details?.accountName.orEmpty(),
                    details?.fullyFormattedNumber.orEmpty(),
                    overviewViewModel.accountId.orEmpty(),
                )
            )
        }
        viewModel.viewState.observe(viewLifecycleOwner) { state ->
            updateLoadingState(state == ManagedViewState.Loading)
            // Only an error without field errors opens a dialog; loading and other states end here
            // after updating the indicator.
            if (state !is ManagedViewState.Error || state.fieldErrors.isNotEmpty()) return@observe
            val message = state.errorMessage
            // With no message from the bank, the generic network error dialog is shown; otherwise
            // the bank's message is shown under a generic title.
            if (message == null) {
                showNetworkErrorDialog(parentFragmentManager)
            } else {
                AlertDialogFragment.createErrorDialog(OakText(R.string.generic_error_title), OakText(message), OakText(R.string.generic_ok))
                    .show(parentFragmentManager, AlertDialogFragment.TAG)
            }
        }
    }

    /** The account the money is drawn from, among the customer's accounts the bank gives. */
    private fun pickAccount() {
        // The list is captured once, so the chosen index maps to the same accounts the labels were
        // built from; each label is the name, then on a new line the number and balance separated
        // by two spaces.
        val accounts = viewModel.accounts
        MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.pension_portfolio_buy_according_to_allocation_withdraw_account)
            .setItems(accounts.map { "${it.name.orEmpty()}\n${it.fullyFormattedNumber.orEmpty()}  ${it.balance.orEmpty()}" }.toTypedArray()) { _, index ->
                viewModel.onAccountSelected(accounts[index])
            }
            .show()
    }

    /** How often a repeated buy is made. */
    private fun pickPeriodicity() {
        // The order of values() both builds the labels and maps the tapped index back to a
        // periodicity.
        val periodicities = Periodicity.values()
        MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.pension_portfolio_buy_according_to_allocation_how_often)
            .setItems(periodicities.map { getString(it.text) }.toTypedArray()) { _, index ->
                viewModel.onPeriodicitySelected(periodicities[index])
            }
            .show()
    }

    /** The chip [index] of the transfer date ([TransferDateChip]): as soon as possible, or a day chosen in a date picker. */
    private fun onTransferDateSelected(index: Int) {
        // The "as soon as possible" chip clears the date with null; any other chip opens a picker
        // that starts on today.
        if (index == TransferDateChip.AS_SOON_AS_POSSIBLE_CHIP.ordinal) return viewModel.onTransferDateSelected(null)
        val day = Calendar.getInstance()
        // The picker's month is zero-based, hence month + 1, and the result is padded to
        // year-month-day, so month 0 and day 7 become "01" and "07".
        DatePickerDialog(requireContext(), { _, year, month, dayOfMonth ->
            viewModel.onTransferDateSelected("%04d-%02d-%02d".format(year, month + 1, dayOfMonth))
        }, day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH)).show()
    }
}
