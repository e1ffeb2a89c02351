/*
 * Lists an investment account's transactions using two view models. The one scoped to the parent
 * fragment reports whether this tab is visible and owns the filter-chip state. The activity-scoped
 * one holds the transactions, the filter state and the account id. Once the view exists, both
 * flows are collected while the view is at least started, then the argument account id is written
 * into the shared model. Tapping a row navigates to a details screen with a parcelable summary of
 * that transaction.
 */
package se.belleto.calritix.feature.investmentaccountsnp.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.ManagedFragment
import se.belleto.calritix.feature.investmentaccountsnp.viewmodel.InvestmentAccountSnpViewModel
import se.belleto.calritix.lib.sharedsavings.databinding.FragmentTransactionsInvestmentAccountBinding
import se.belleto.calritix.savingsinvestments.ui.adapter.FilterChip
import se.belleto.calritix.savingsinvestments.ui.adapter.TransactionsAdapter
import se.belleto.calritix.savingsinvestments.ui.model.TransactionUiModel
import se.belleto.calritix.savingsinvestments.viewmodel.TransactionsViewModel
import se.belleto.calritix.ui.decorator.OakItemDecoration

class TransactionsFragment :
    Fragment(R.layout.fragment_transactions_investment_account),
    ManagedFragment {

    /**
     * Empty string when the arguments or the key are missing.
     */
    val accountId: String
        get() = arguments?.getString("argumentAccountId").orEmpty()

    /**
     * Keyed to the parent fragment, so it is shared with anything else that scopes to that
     * fragment.
     */
    private val accountViewModel: InvestmentAccountSnpViewModel by viewModels(
        ownerProducer = { requireParentFragment() }
    )
    /**
     * Activity-scoped, so its state outlives this fragment and is shared with other screens in the
     * same activity.
     */
    val transactionsViewModel: TransactionsViewModel by activityViewModels()

    /**
     * Showing the tab refreshes the filter chips; hiding it restores the default filter state.
     */
    override fun onVisibilityChanged(visible: Boolean) {
        if (visible) {
            accountViewModel.refreshTransactionsFilterChips()
        } else {
            accountViewModel.setDefaultFilterTransactionsState()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val adapter = TransactionsAdapter(::onTransactionClicked)

        // The top divider is switched off before the header layout is set, and the finished
        // decoration is taken from the builder afterwards.
        val decorationBuilder = OakItemDecoration.Builder(requireContext())
        decorationBuilder.itemDecoration.showTopDivider = false
        decorationBuilder.layout(R.layout.oak_table_header_item)
        val decoration = decorationBuilder.itemDecoration

        val binding = FragmentTransactionsInvestmentAccountBinding.bind(view).apply {
            toolbar.visibility = View.GONE

            recyclerView.adapter = adapter
            recyclerView.addItemDecoration(decoration)
        }

        // Collection runs only while the view lifecycle is at least STARTED and resumes when it
        // returns there.
        transactionsViewModel.filterState.flowWithLifecycle(viewLifecycleOwner.lifecycle, Lifecycle.State.STARTED)
            .onEach {
                binding.observeFilterState(it)
            }
            .launchIn(lifecycleScope)

        // Hides the activity's bottom navigation view while the listener reports a downward scroll
        // and shows it otherwise.
        binding.recyclerView.addOnScrollListener(ListScrollListener { scrolledDown ->
            requireActivity().findViewById<View>(R.id.nav_view).visibility =
                if (scrolledDown) View.GONE else View.VISIBLE
        })

        transactionsViewModel.transactions.flowWithLifecycle(viewLifecycleOwner.lifecycle, Lifecycle.State.STARTED)
            .onEach {
                // The adapter is updated first, so the emptiness check on the next line sees the
                // new groups.
                adapter.observeTransactions(it)
                binding.observeTransactions(adapter.groups.isEmpty())
            }
            .launchIn(lifecycleScope)

        observeFilterResults(
            lifecycleOwner = viewLifecycleOwner,
            holder = adapter,
            filterViewModel = transactionsViewModel,
            fragmentManager = parentFragmentManager
        )

        // Written after the collectors are attached, so emissions that follow this assignment are
        // already observed.
        transactionsViewModel.accountId.value = accountId

        accountViewModel.transactionsTabVisible.observe(viewLifecycleOwner) {
            onVisibilityChanged(it)
        }
    }

    /**
     * Only the id, title, amount and date are copied into the parcelable passed to the details
     * destination.
     */
    private fun onTransactionClicked(transaction: TransactionUiModel) {
        val extras = Bundle().apply {
            putParcelable(
                ARGUMENT_TRANSACTION,
                TransactionDetails(
                    id = transaction.id.value,
                    title = transaction.title,
                    amount = transaction.amount,
                    date = transaction.date,
                )
            )
        }

        findNavController().navigate(R.id.transaction_details_fragment, extras)
    }

    companion object {

        /**
         * Keys each filter chip to its view inside the chip group, looked up by id.
         */
        fun mapFilterChips(
            binding: FragmentTransactionsInvestmentAccountBinding
        ): Map<FilterChip, View> {
            return with(binding) {
                with(chipGroup) {
                    mapOf(
                        FilterChip.DATE to findViewById<View>(R.id.chip_transaction_date),
                        FilterChip.TYPE to findViewById<View>(R.id.chip_transaction_type),
                        FilterChip.DETAILS to findViewById<View>(R.id.chip_transaction_details)
                    )
                }
            }
        }
    }
}
