/*
 * Shows one period's expense breakdown as a list of categories, and chooses both the data request
 * and the list layout from its navigation arguments. When a period is picked, onPeriodSelected
 * binds the page stepper and dispatches one of three actions to the viewModel. onViewCreated sets
 * up the toolbar and list, then collects viewModel.state and rebuilds the adapter each time
 * loading ends. The binding exists only between onViewCreated and onDestroyView, so every use goes
 * through a nullable reference. Tapping a category opens PeriodTransactionsFragment for that
 * category and carries the current period index forward.
 */
package se.belleto.calritix.feature.periodtransactions.ui

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.extensions.navigate
import se.belleto.calritix.core.ui.extensions.setToolbarTitle
import se.belleto.calritix.feature.engagementmanager.PageStepperScrollListener
import se.belleto.calritix.feature.periodtransactions.databinding.FragmentCashflowCategoriesBinding
import se.belleto.calritix.feature.periodtransactions.domain.model.Category
import se.belleto.calritix.feature.periodtransactions.model.Period
import se.belleto.calritix.feature.periodtransactions.ui.sections.CategoriesSection
import se.belleto.calritix.ui.listitems.OakOverviewSummaryItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText

internal class CashFlowCategoriesFragment :
    BasePeriodsFragment(R.layout.fragment_cashflow_categories) {

    private val args by navArgs<CashFlowCategoriesFragmentArgs>()

    /**
     * Starts the period stepper at the index passed in the navigation arguments.
     */
    override val initialPeriodIndex
        get() = args.selectedPeriodIndex

    /**
     * Non-null only while the view exists; onDestroyView clears it so the fragment does not keep
     * the destroyed view hierarchy.
     */
    private var binding: FragmentCashflowCategoriesBinding? = null

    /**
     * The order of checks sets priority: a sub-category screen always asks for sub-categories of
     * args.categoryId, even if an expense type is set. Otherwise any non-empty expense type, not
     * only "BASE" or "FLEX", sends BaseFlexes. Only an empty type falls through to the plain
     * category request.
     */
    override fun onPeriodSelected(period: Period, index: Int) {
        // If the view is not bound yet, a null stepper is passed.
        bindStepper(binding?.pageStepper, period, index)
        val expenseType = args.expenseType
        when {
            args.destinationScreen == "extraSubCategories" ->
                viewModel.dispatch(
                    PeriodTransactionsAction.ExpenseBySubcategories(
                        period.fromDate,
                        period.toDate,
                        args.categoryId
                    )
                )

            expenseType.isNotEmpty() ->
                viewModel.dispatch(
                    PeriodTransactionsAction.BaseFlexes(
                        period.fromDate,
                        period.toDate,
                        expenseType
                    )
                )

            else -> viewModel.dispatch(
                PeriodTransactionsAction.ExpenseByCategories(
                    period.fromDate,
                    period.toDate
                )
            )
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * The adapter is a fragment field, so it outlives a view; each new view attaches its recycler
     * to the same adapter in onViewCreated.
     */
    private val adapter = GroupAdapter<GroupieViewHolder>()

    /**
     * Copied from the arguments; only the base/flex header shows it.
     */
    private var subtitle: String = ""

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        subtitle = args.detailInformationText

        binding = FragmentCashflowCategoriesBinding.bind(view).apply {
            // The priority matches onPeriodSelected, but only "BASE" and "FLEX" get their own
            // titles; any other expense type gets the generic category title.
            val titleText = when {
                args.destinationScreen == "extraSubCategories" -> args.categoryName
                args.expenseType == "BASE" -> getString(R.string.period_transactions_fixed_expense)
                args.expenseType == "FLEX" -> getString(R.string.period_transactions_flexible_expense)
                else -> getString(R.string.period_transactions_expense_by_categories_title)
            }
            // The navigation icon finishes the whole host activity instead of going back one
            // screen.
            toolbar.setToolbarTitle(OakText(titleText)) {
                activity?.finish()
            }

            toolbar.inflateMenu(R.menu.period_transactions)
            toolbar.menu.apply {
                findItem(R.id.period_transactions_action_settings)?.isVisible = true
                findItem(R.id.period_transactions_action_help)?.isVisible = true
            }
            // Returns true for every item, including unknown ids, so each click counts as handled.
            toolbar.setOnMenuItemClickListener { item: MenuItem ->
                when (item.itemId) {
                    // The dialog gets the visibility data in viewModel.state at the moment of the
                    // click, not a copy taken at setup.
                    R.id.period_transactions_action_settings ->
                        PeriodTransactionsViewUtils.displayMenuDialog(
                            context,
                            parentFragmentManager,
                            viewModel.state.value.visibilityViewData
                        )

                    R.id.period_transactions_action_help ->
                        PeriodTransactionsViewUtils.displayHelpDialog(
                            context,
                            parentFragmentManager
                        )
                }
                true
            }

            periodTransactionsRecyclerView.adapter = adapter
            recyclerView = periodTransactionsRecyclerView

            periodTransactionsRecyclerView.setOnScrollChangeListener(
                PageStepperScrollListener(
                    pageStepper,
                    periodTransactionsRecyclerView,
                    1
                )
            )
        }

        // Runs in the view lifecycle scope, so collection stops when the view is destroyed and
        // starts again with the next view.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.state.collect { state ->
                binding?.loadingIndicator?.isVisible = state.isLoading
                // While loading, only the indicator changes and the previous list stays on screen.
                if (!state.isLoading) {
                    val expenseType = args.expenseType
                    when {
                        // Only "BASE" and "FLEX" use the flex overview, and not on a sub-category
                        // screen; any other non-empty expense type is shown through the category
                        // branch.
                        args.destinationScreen != "extraSubCategories" &&
                            (expenseType == "BASE" || expenseType == "FLEX") -> {
                            // For example, expenseType "FLEX" reads flexExpensesOverview. If that
                            // overview is still null, this emission leaves the adapter unchanged.
                            val overview = if (expenseType == "BASE") state.flexes.baseExpensesOverview else state.flexes.flexExpensesOverview
                            if (overview == null) return@collect
                            // When showEmptyStateIfNeeded returns true for the category count, the
                            // list is not rebuilt for this state.
                            if (showEmptyStateIfNeeded(overview.cashFlowCategories.size, adapter)) return@collect
                            // The base/flex header puts the subtitle under the total and ends with
                            // a single spacer. Unlike the category branch, it has no leading or
                            // trailing spacer.
                            val header = listOf(
                                OakOverviewSummaryItem(
                                    label = OakText(R.string.period_transactions_total_amount),
                                    value = OakText(overview.totalAmount?.formatted()),
                                    details = OakText(subtitle)
                                ),
                                OakSpaceItem(
                                    size = OakSpacingSize.TRIPLE
                                )
                            )
                            // With no context the adapter is not updated for this emission.
                            context?.let { ctx ->
                                val expensesSection = CategoriesSection(
                                    context = ctx,
                                    hidePercentages = true,
                                    onCategoryClick = { navigateToCategory(it.category) }
                                ).apply {
                                    buildCategoryItems(overview.cashFlowCategories)
                                }
                                adapter.update(header + expensesSection)
                            }
                        }

                        else -> {
                            // Sub-category screens read subCategoryOverview; all other screens
                            // read categoryOverview. Neither is null-checked here.
                            val categories = if (args.destinationScreen == "extraSubCategories")
                                state.subCategoryOverview
                            else
                                state.categoryOverview
                            if (showEmptyStateIfNeeded(categories.cashFlowCategories.size, adapter)) {
                                return@collect
                            }
                            val header = listOf(
                                OakSpaceItem(
                                    size = OakSpacingSize.TRIPLE
                                ),
                                OakOverviewSummaryItem(
                                    label = OakText(R.string.period_transactions_total_amount),
                                    value = OakText(categories.totalAmount?.formatted())
                                ),
                                OakSpaceItem(
                                    size = OakSpacingSize.TRIPLE
                                )
                            )
                            // A missing context ends handling of this emission before the adapter
                            // is updated.
                            val expensesSection = CategoriesSection(
                                context = context ?: return@collect,
                                hidePercentages = false,
                                onCategoryClick = { navigateToCategory(it.category) }
                            ).apply {
                                buildCategoryItems(categories.cashFlowCategories)
                            }
                            // A trailing spacer goes after the categories, which the base/flex
                            // branch does not add.
                            adapter.update(
                                header + expensesSection + OakSpaceItem(
                                    size = OakSpacingSize.TRIPLE
                                )
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Opens the category's transactions with an empty destinationScreen, so the target does not
     * take the sub-category path. The period index comes from state unless it is -1. For example,
     * state index 3 gives 3, while -1 falls back to args.selectedPeriodIndex.
     */
    private fun navigateToCategory(category: Category) {
        navigate(
            R.id.PeriodTransactionsFragment,
            PeriodTransactionsFragmentArgs(
                destinationScreen = "",
                categoryName = category.name,
                categoryId = category.id,
                selectedPeriodIndex = viewModel.state.value.selectedPeriodIndex.takeIf { i -> i != -1 }
                    ?: args.selectedPeriodIndex,
                detailInformationText = this.args.detailInformationText
            ).toBundle()
        )
    }
}
