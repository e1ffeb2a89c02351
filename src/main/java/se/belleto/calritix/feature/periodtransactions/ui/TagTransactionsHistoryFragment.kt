/*
 * Shows every transaction carrying one tag, grouped by month. The tag name and edit mode come from
 * the fragment arguments and set up the toolbar. The view model's viewState is then collected into
 * a Groupie adapter. While loading, the list is cleared. An empty result shows a placeholder.
 * Otherwise the list shows an optional total, then one section per month, newest first, each with
 * a header, its rows and a monthly sum. Tapping a row opens the transaction details activity, and
 * each lifecycle callback reports to the AppDynamics agent before calling super.
 */
package se.belleto.calritix.feature.periodtransactions.ui

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.appdynamics.eumagent.runtime.InstrumentationCallbacks
import com.xwray.groupie.Group
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import java.util.Calendar
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.Convert
import se.belleto.calritix.core.datamodels.transactions.Transaction
import se.belleto.calritix.core.navigation.Navigator
import se.belleto.calritix.general.service.meniga.model.toMenigaTransaction
import se.belleto.calritix.core.ui.extensions.formatMonthLabel
import se.belleto.calritix.core.ui.extensions.formatMonthName
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.feature.periodtransactions.common.toPeriodTransactionListItem
import se.belleto.calritix.feature.periodtransactions.databinding.FragmentPeriodTransactionsBinding
import se.belleto.calritix.feature.periodtransactions.item.NoTransactionsItem
import se.belleto.calritix.lib.accessibility.screenreader.ContentDescription
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakOverviewSummaryItem
import se.belleto.calritix.ui.listitems.OakSectionSummaryItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText

class TagTransactionsHistoryFragment : Fragment(R.layout.fragment_period_transactions) {

    /**
     * The binding is set in onViewCreated and cleared in onDestroyView, so the fragment does not
     * keep views that have been destroyed. The collector therefore reaches it only through safe
     * calls.
     */
    private var binding: FragmentPeriodTransactionsBinding? = null
    /**
     * The adapter lives as long as the fragment instance, not its view, and is attached again to
     * each new RecyclerView.
     */
    private val adapter = GroupAdapter<GroupieViewHolder>()
    private val viewModel: TagTransactionsHistoryViewModel by viewModels()

    /**
     * These values are read lazily on first use. requireArguments throws IllegalStateException if
     * the fragment has no arguments bundle. A missing int key gives 0, and a missing string key
     * falls back to an empty string.
     */
    private val tagId by lazy { requireArguments().getInt("tagId") }
    private val tagName by lazy { requireArguments().getString("tagName") ?: "" }
    private val periodStart by lazy { requireArguments().getString("periodStart") ?: "" }
    private val periodEnd by lazy { requireArguments().getString("periodEnd") ?: "" }
    private val editMode by lazy { requireArguments().getBoolean("editMode", false) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val b = FragmentPeriodTransactionsBinding.bind(view)
        binding = b

        val toolbar = b.toolbar
        // If the back stack has nothing to pop, for example when this is the start destination,
        // the hosting activity is finished instead.
        toolbar.setupToolbar(
            title = OakText("#" + tagName),
            onNavigationClick = {
                if (!findNavController().popBackStack()) requireActivity().finish()
            }
        )

        if (editMode) {
            // Use Contextual edit so the add TagButton renders instead of the radio button.
            toolbar.inflateMenu(R.menu.contextualmenu_edit)
            toolbar.menu.findItem(R.id.contextualmenu_edit)?.isVisible = true
            // Clicks in edit mode are consumed without any action.
            toolbar.setOnMenuItemClickListener { true }
        } else {
            // This reuses the period transactions menu but hides every shown entry except edit
            // tag.
            toolbar.inflateMenu(R.menu.period_transactions)
            toolbar.menu.findItem(R.id.period_transactions_action_settings)?.isVisible = false
            toolbar.menu.findItem(R.id.period_transactions_action_help)?.isVisible = false
            toolbar.menu.findItem(R.id.period_transactions_action_edit_budget)?.isVisible = false
            toolbar.menu.findItem(R.id.period_transactions_action_delete_budget)?.isVisible = false
            toolbar.menu.findItem(R.id.period_transactions_action_edit_tag)?.isVisible = true
            toolbar.setOnMenuItemClickListener {
                when (it.itemId) {
                    R.id.period_transactions_action_edit_tag -> {
                        viewModel.onEditTransactionTagsClicked()
                        true
                    }
                    else -> true
                }
            }
        }

        b.periodTransactionsRecyclerView.adapter = adapter

        // Collection is tied to the view lifecycle, so it is cancelled when the view is destroyed
        // and restarts with the next view.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.viewState.collect { state ->
                binding?.loadingIndicator?.isVisible = state.isLoading
                if (state.isLoading) {
                    // Clearing the list while loading keeps stale rows from showing under the
                    // loading indicator.
                    adapter.update(emptyList())
                } else if (state.transactions.isEmpty()) {
                    adapter.update(listOf(NoTransactionsItem(null)))
                } else {
                    val items = mutableListOf<Group>()
                    items.add(OakSpaceItem(OakSpacingSize.TRIPLE))

                    // The total block and its trailing space appear only when totalAmount is not
                    // null. A null formattedValue shows as an empty string, and screen readers
                    // hear the label followed by the formatted amount.
                    state.totalAmount?.let { totalAmount ->
                        items.add(
                            OakOverviewSummaryItem(
                                OakText(R.string.period_transactions_total_amount),
                                OakText(totalAmount.formattedValue ?: ""),
                                contentDescription = OakText(
                                    "${resources.getString(R.string.period_transactions_total_amount)} " +
                                        ContentDescription.formatAmount(totalAmount.formattedValue ?: "", true)
                                )
                            )
                        )
                        items.add(OakSpaceItem(OakSpacingSize.TRIPLE))
                    }

                    // The map keys are Calendar values, and Calendar compares by time, so sorting
                    // descending puts the newest month first.
                    state.transactionsByMonth.toList()
                        .sortedByDescending { it.first }
                        .forEach { (period, transactions) ->
                            val periodAlias = period.formatMonthName()
                            val periodLabel = period.formatMonthLabel()
                            val monthItems = mutableListOf<Group>()
                            monthItems.add(OakSpaceItem(OakSpacingSize.DOUBLE))
                            monthItems.add(
                                OakHeaderItem(
                                    title = OakText("$periodAlias ${period.get(Calendar.YEAR)}")
                                )
                            )
                            monthItems.addAll(
                                transactions.map {
                                    // Tags are hidden on each row, because every row in this list
                                    // carries the same tag.
                                    it.toPeriodTransactionListItem(
                                        showTags = false,
                                        onClick = ::onTransactionClicked
                                    )
                                }
                            )
                            // The monthly sum treats a null amount as 0.0. For example, -120.5 and
                            // null sum to -120.5, which is then formatted with two decimals.
                            monthItems.add(
                                OakSectionSummaryItem(
                                    OakText(getString(R.string.tag_transactions_history_sum_month, periodLabel)),
                                    OakText(Convert.formattedNumberWithTwoDecimals(transactions.sumOf { it.amount?.value ?: 0.0 }))
                                )
                            )
                            items.addAll(monthItems)
                        }
                    adapter.update(items)
                }
            }
        }
    }

    /** The transaction's details, as the drill-down's other lists open them (`BasePeriodsFragment`). */
    private fun onTransactionClicked(transaction: Transaction) {
        // The details activity is addressed by class name through Navigator. It receives the
        // transaction, converted by toMenigaTransaction, under the extraTransaction key.
        startActivity(
            Navigator.createIntent(requireContext(), "se.belleto.calritix.feature.transactions.transactiondetails.TransactionDetailsActivity")
                .putExtras(bundleOf("extraTransaction" to transaction.toMenigaTransaction()))
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * Each lifecycle override below reports to the AppDynamics agent first and then calls the
     * superclass.
     */
    override fun onPause() {
        InstrumentationCallbacks.m(this, 2)
        super.onPause()
    }

    override fun onResume() {
        InstrumentationCallbacks.m(this, 3)
        super.onResume()
    }

    override fun onStart() {
        InstrumentationCallbacks.m(this, 0)
        super.onStart()
    }

    override fun onStop() {
        InstrumentationCallbacks.m(this, 1)
        super.onStop()
    }
}
