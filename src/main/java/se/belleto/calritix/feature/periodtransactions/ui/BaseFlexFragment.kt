/*
 * Shows a month's fixed and flexible expense totals as two rows, with the stepper to move between
 * months. For each chosen period it asks the shared view model for the "BASE" and the "FLEX" cash
 * flow and redraws both rows once no answer is awaited. A row click opens the categories screen
 * for that expense type and the period shown. The binding lives only between `onViewCreated` and
 * `onDestroyView`, and the state collection runs in the view's lifecycle scope.
 */
package se.belleto.calritix.feature.periodtransactions.ui

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.extensions.navigate
import se.belleto.calritix.core.ui.extensions.setToolbarTitle
import se.belleto.calritix.feature.periodtransactions.databinding.FragmentCashflowCategoriesBinding
import se.belleto.calritix.feature.periodtransactions.model.Period
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.ValueConfig
import se.belleto.calritix.ui.utils.OakText

/**
 * A month's fixed and flexible costs, the start of `PeriodTransactionsActivity` for the expense control's base/flex
 * entry without an expense type (arguments `selectedPeriodIndex`, `detailInformationText`); each leads to its
 * categories.
 */
internal class BaseFlexFragment : BasePeriodsFragment(R.layout.fragment_cashflow_categories) {

    /**
     * Null before the view exists and after it is destroyed; each use goes through `?.`, so a late
     * state update or period choice touches no dead view.
     */
    private var binding: FragmentCashflowCategoriesBinding? = null
    private val adapter = GroupAdapter<GroupieViewHolder>()

    /**
     * Used by `BasePeriodsFragment` only while the view model has no chosen period; a missing
     * argument reads as 0, the current month.
     */
    override val initialPeriodIndex: Int
        get() = requireArguments().getInt("selectedPeriodIndex")

    override fun onPeriodSelected(period: Period, index: Int) {
        bindStepper(binding?.pageStepper, period, index)
        // Two requests per period; each raises the view model's load count, so `isLoading` stays
        // true until both have answered and the rows never show one new total beside one old one.
        listOf("BASE", "FLEX").forEach { viewModel.dispatch(PeriodTransactionsAction.BaseFlexes(period.fromDate, period.toDate, it)) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = FragmentCashflowCategoriesBinding.bind(view).apply {
            toolbar.setToolbarTitle(OakText(R.string.period_transactions_base_flex_title)) { activity?.finish() }
            periodTransactionsRecyclerView.adapter = adapter
        }
        // Tied to the view's lifecycle, so collecting stops when the view is destroyed and starts
        // again with a new view.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.state.collect { state ->
                binding?.loadingIndicator?.isVisible = state.isLoading
                // While loading, the rows keep their last totals; only the overlay changes.
                if (state.isLoading) return@collect
                // A failed or missing overview gives a null total, and its row shows no amount.
                adapter.update(listOf(
                    row(R.string.period_transactions_fixed_expense, state.flexes.baseExpensesOverview?.totalAmount?.formatted(), "BASE"),
                    row(R.string.period_transactions_flexible_expense, state.flexes.flexExpensesOverview?.totalAmount?.formatted(), "FLEX"),
                ))
            }
        }
    }

    private fun row(title: Int, total: String?, expenseType: String) = OakListItem(
        firstLineConfig = TextConfig(OakText(title)),
        rightValueConfig = ValueConfig(OakText(total)),
        onItemClick = {
            navigate(
                R.id.CashFlowCategoriesFragment,
                CashFlowCategoriesFragmentArgs(
                    selectedPeriodIndex = viewModel.state.value.selectedPeriodIndex,
                    detailInformationText = requireArguments().getString("detailInformationText").orEmpty(),
                    destinationScreen = "extraBaseFlex",
                    expenseType = expenseType,
                ).toBundle()
            )
        },
    )

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the views so that the fragment, kept on the back stack, holds no destroyed view.
        binding = null
    }
}
