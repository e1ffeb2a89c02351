/*
 * Shows a pension account's transactions as a tab inside the pension details landing screen. The
 * list data and filter state come from a TransactionsViewModel scoped to the activity. On view
 * creation the fragment builds the list adapter and its divider decoration and hides the toolbar.
 * It then collects the view model's filter state and transactions only while the view is at least
 * started. The account id from the fragment arguments is written to the view model last, after
 * those collectors and the adapter binding are set up.
 */
package se.belleto.calritix.feature.pensionprivate.holdings.fragment.details.transactions

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.flow.launchIn
import se.sparbankerna.calritix.R
import se.belleto.calritix.analytics.AdobeTracker
import se.belleto.calritix.core.ui.ManagedFragment
import se.belleto.calritix.feature.monthlysavings.analytics.ListItemAdder
import se.belleto.calritix.feature.pensionprivate.holdings.fragment.details.PensionDetailsLandingFragment
import se.belleto.calritix.lib.sharedsavings.databinding.FragmentTransactionsInvestmentAccountBinding
import se.belleto.calritix.savingsinvestments.ui.adapter.FilterChip
import se.belleto.calritix.savingsinvestments.ui.adapter.TransactionsAdapter
import se.belleto.calritix.savingsinvestments.ui.model.TransactionUiModel
import se.belleto.calritix.savingsinvestments.viewmodel.TransactionsViewModel
import se.belleto.calritix.ui.decorator.OakItemDecoration

class PensionTransactionsFragment :
    Fragment(R.layout.fragment_transactions_investment_account),
    ManagedFragment {

    // Shared with the hosting activity
    private val viewModelDelegate: Lazy<TransactionsViewModel> = activityViewModels()

    /**
     * Each read goes through the lazy delegate, so the view model is resolved on first use, which
     * must come after the fragment is attached to its activity.
     */
    internal val viewModel: TransactionsViewModel
        get() = viewModelDelegate.value

    /**
     * Does nothing when the parent is missing or is not a PensionDetailsLandingFragment; the key
     * string names this tab to the parent.
     */
    override fun notifyParentVisibility(visible: Boolean) {
        (parentFragment as? PensionDetailsLandingFragment)
            ?.setChildVisibility("TransactionsViewModelKey", visible)
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back to this tab records the page again.
        ListItemAdder.trackPage("pension/tab-transactions", AdobeTracker, "pension/tab-transactions")
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val adapter = TransactionsAdapter(::onTransactionClicked)
        val itemDecorationBuilder = OakItemDecoration.Builder(requireContext())
        // The first divider is turned off before the decoration is read below, so the setting
        // carries into the decoration the list uses.
        itemDecorationBuilder.decoration.showFirstDivider = false
        itemDecorationBuilder.addLayout(R.layout.oak_table_header_item)
        val itemDecoration = itemDecorationBuilder.decoration

        with(FragmentTransactionsInvestmentAccountBinding.bind(view)) {

            toolbar.visibility = View.GONE
            recyclerView.run {
                this.adapter = adapter
                addItemDecoration(itemDecoration)
            }

            // Collection pauses when the view drops below STARTED and restarts when it returns,
            // even though the job runs in the fragment's lifecycleScope.
            viewModel.filterState
                .flowWithLifecycle(viewLifecycleOwner.lifecycle, Lifecycle.State.STARTED)
                .observeFilterState(this@PensionTransactionsFragment, this)
                .launchIn(lifecycleScope)

            val scrollListener = setupListScrollListener(this@PensionTransactionsFragment)

            recyclerView.addOnScrollListener(scrollListener)

            viewModel.transactions
                .flowWithLifecycle(viewLifecycleOwner.lifecycle, Lifecycle.State.STARTED)
                .observeTransactions(
                    adapter = adapter,
                    fragment = this@PensionTransactionsFragment,
                    transactionFilterChipBinding = this
                ).launchIn(lifecycleScope)
        }

        bindAdapterToViewModel(viewLifecycleOwner, adapter, viewModel, parentFragmentManager)

        // A missing argument becomes an empty account id rather than null.
        viewModel.accountId
            .value = arguments?.getString("argumentAccountId").orEmpty()
    }

    private fun onTransactionClicked(transaction: TransactionUiModel) {
    }

    companion object {
        /**
         * Maps each of the three filter chips to the view with the matching id inside the
         * binding's chip group.
         */
        fun createChipViewMap(
            binding: FragmentTransactionsInvestmentAccountBinding
        ): Map<FilterChip, View> {
            return binding.chipGroup.let {
                mapOf(
                    FilterChip.DATE to it.findViewById<View>(R.id.chip_transaction_date),
                    FilterChip.TYPE to it.findViewById<View>(R.id.chip_transaction_type),
                    FilterChip.DETAILS to it.findViewById<View>(R.id.chip_transaction_details)
                )
            }
        }
    }
}
