/*
 * Displays a period's transactions in one of four modes picked by args.destinationScreen, and
 * fills a Groupie adapter from the view model's state. The base class reports each chosen period
 * through onPeriodSelected, which updates the stepper and dispatches the fetch action for the
 * mode. collectOverviewState then renders the state field that the mode uses, but only once
 * loading has ended. Budget mode draws a budget header above rows with tags, and the other modes
 * draw a total summary header above plain rows. In tag mode the toolbar opens the tag's own
 * screen, and that screen's result can rename the tag and trigger reselectPeriod.
 */
package se.belleto.calritix.feature.periodtransactions.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.RecyclerView
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.ViewHolder
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.feature.expensecontrol.domain.model.Budget
import se.belleto.calritix.feature.periodtransactions.common.toPeriodTransactionListItem
import se.belleto.calritix.feature.periodtransactions.databinding.FragmentPeriodTransactionsBinding
import se.belleto.calritix.feature.periodtransactions.domain.model.PeriodTransactions
import se.belleto.calritix.feature.periodtransactions.item.BudgetAmountHeaderItem
import se.belleto.calritix.feature.periodtransactions.item.NoTransactionsItem
import se.belleto.calritix.feature.periodtransactions.model.Period
import se.belleto.calritix.feature.transactions.tags.TagTransactionsActivity
import se.belleto.calritix.lib.accessibility.screenreader.ContentDescription
import se.belleto.calritix.ui.listitems.OakOverviewSummaryItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText

/**
 * Shows one of several transaction lists, chosen by args.destinationScreen (budget, small purchases, tag or
 * cash flow), for one period at a time. The period is picked through the base class.
 */
class PeriodTransactionsFragment : BasePeriodsFragment(R.layout.fragment_period_transactions) {

    /**
     * Read lazily by navArgs on first use; every mode decision below compares
     * args.destinationScreen against the companion constants.
     */
    private val args by navArgs<PeriodTransactionsFragmentArgs>()

    /**
     * Set in onViewCreated and cleared in onDestroyView, so every use goes through ?. and does
     * nothing while no view exists.
     */
    private var binding: FragmentPeriodTransactionsBinding? = null

    /**
     * Created once per fragment instance, not per view, so it outlives view recreation and is
     * attached again to each new RecyclerView in onViewCreated.
     */
    private val adapter = GroupAdapter<ViewHolder>()

    // Subtitle shown in the summary header
    private var subtitle: String = ""
    /**
     * Copied from args.smallPurchaseAmountLimit and used only as the format argument of the
     * small-purchases title.
     */
    private var smallPurchaseCount = 0

    /** The tag of the tag mode: the args' one, or the new name it was given on the tag's own screen. */
    private var tagName: String? = null

    /** The tag's own screen: back from it, a rename shows in the title and the month's list is fetched again. */
    private val tagSettingsLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val data = result.data ?: return@registerForActivityResult
        // Only an edited result changes the name and title, and a missing flag counts as false; if
        // the result has no tag string, the previous name is kept.
        if (data.getBooleanExtra(TagTransactionsActivity.EXTRA_TAG_EDITED, false)) {
            tagName = data.getStringExtra(TagTransactionsActivity.EXTRA_TAG) ?: tagName
            binding?.toolbar?.title = tagName
        }
        // Runs for every result that carries data, whether or not the edited flag is set; a result
        // without data has already returned above and skips this.
        reselectPeriod()
    }

    /**
     * Start position handed to the base class, taken unchanged from the navigation args.
     */
    override val initialPeriodIndex: Int
        get() = args.selectedPeriodIndex

    /**
     * Called by the base class with the chosen period; the data arrives later through the state
     * collected in collectOverviewState, not from this call.
     */
    override fun onPeriodSelected(period: Period, index: Int) {
        if (args.destinationScreen == ARG_MODE_VALUE_IS_BUDGET) {
            binding?.pageStepper?.apply {
                isVisible = true
                setFirstLineText(period.title)
                // A null or empty label passes null, so the second line gets no text.
                setSecondLineText(text = period.label?.takeIf { it.isNotEmpty() })
                // Both arrows are disabled in budget mode, so the stepper only displays the period
                // and cannot step to another one.
                setLeftArrowEnabled(false)
                setRightArrowEnabled(false)
                contentDescription = period.title
                // Posted so the focus event is sent from the message queue after the text and
                // description set above.
                post {
                    sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
                }
            }

            // Budget mode dispatches two actions for the same dates and category, feeding
            // state.budget and state.transactions, which updateBudgetTransactionsSection reads
            // together.
            viewModel.dispatch(PeriodTransactionsAction.FetchBudgetForCategory(period.fromDate, period.toDate, args.categoryId))
            viewModel.dispatch(PeriodTransactionsAction.CashFlowTransactions(period.fromDate, period.toDate, args.categoryId))

        } else {
            // Every other mode lets the base class bind the stepper with the period index.
            bindStepper(binding?.pageStepper, period, index)

            when (args.destinationScreen) {
                ARG_MODE_VALUE_SMALL_PURCHASE ->
                    viewModel.dispatch(
                        PeriodTransactionsAction.SmallPurchases(
                            period.fromDate,
                            period.toDate
                        )
                    )
                // A tag renamed on the tag's own screen, held in tagName, wins over the name in
                // the args.
                ARG_MODE_VALUE_TAG ->
                    viewModel.dispatch(
                        PeriodTransactionsAction.TagTransactions(
                            period.fromDate,
                            period.toDate,
                            tagName ?: args.tagName
                        )
                    )
                else ->
                    viewModel.dispatch(
                        PeriodTransactionsAction.CashFlowTransactions(
                            period.fromDate,
                            period.toDate,
                            args.categoryId
                        )
                    )
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the old view hierarchy is not held while the fragment instance
        // lives on.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //fetch subtitle from arguments
        subtitle = args.detailInformationText
        smallPurchaseCount = args.smallPurchaseAmountLimit

        // Binds to the layout already inflated through the base constructor rather than inflating
        // a new one.
        val fragmentBinding = FragmentPeriodTransactionsBinding.bind(view)
        val transactionList = fragmentBinding.periodTransactionsRecyclerView
        binding = fragmentBinding

        // In tag mode the tag itself is the title. Other non-small-purchase modes fall back to a
        // default string when args.categoryName is empty.
        val screenTitle = when (args.destinationScreen) {
            ARG_MODE_VALUE_TAG -> tagName ?: args.tagName
            // The amount limit from the args is passed as the format argument of the title string.
            ARG_MODE_VALUE_SMALL_PURCHASE -> getString(
                R.string.period_transactions_small_purchases_title,
                smallPurchaseCount
            )
            else -> args.categoryName.ifEmpty { getString(R.string.period_transactions_title) }
        }

        fragmentBinding.toolbar.setupToolbar(
            title = OakText(screenTitle),
            onNavigationClick = ::onActionClicked
        )

        // Tag mode gets only the edit item; its click starts the tag's own screen for a result,
        // passing the current tag name as the navigation action's arguments bundle.
        if (args.destinationScreen == ARG_MODE_VALUE_TAG) {
            fragmentBinding.toolbar.inflateMenu(R.menu.contextualmenu_edit)
            val editMenu = fragmentBinding.toolbar.menu.findItem(R.id.contextualmenu_edit)
            editMenu?.setVisible(true)
            fragmentBinding.toolbar.setOnMenuItemClickListener {
                when (it.itemId) {
                    R.id.contextualmenu_edit -> {
                        val action =
                            PeriodTransactionsFragmentDirections.actionPeriodTransactionsFragmentToTagSettings(tagName ?: args.tagName)
                        // Started as an activity for a result rather than navigated to, so a
                        // rename comes back through tagSettingsLauncher.
                        tagSettingsLauncher.launch(Intent(requireContext(), TagTransactionsActivity::class.java).putExtras(action.arguments))
                        true
                    }
                    else -> false
                }
            }
        } else {
            fragmentBinding.toolbar.inflateMenu(R.menu.period_transactions)
            fragmentBinding.toolbar.menu.apply {
                // Budget mode shows the edit and delete budget items and hides settings, help and
                // edit tag; every other mode shows the reverse set.
                val isBudget = args.destinationScreen == ARG_MODE_VALUE_IS_BUDGET
                findItem(R.id.period_transactions_action_settings)?.setVisible(!isBudget)
                findItem(R.id.period_transactions_action_help)?.setVisible(!isBudget)

                findItem(R.id.period_transactions_action_edit_tag)?.setVisible(!isBudget)
                findItem(R.id.period_transactions_action_edit_budget)?.setVisible(isBudget)
                findItem(R.id.period_transactions_action_delete_budget)?.setVisible(isBudget)
            }
            fragmentBinding.toolbar.setOnMenuItemClickListener {
                when (it.itemId) {
                    R.id.period_transactions_action_settings -> {
                        // The dialog gets the visibility settings read from the state's current
                        // value at click time.
                        PeriodTransactionsViewUtils.displayMenuDialog(context, parentFragmentManager, viewModel.state.value.visibilityViewData)
                        true
                    }
                    R.id.period_transactions_action_help -> {
                        PeriodTransactionsViewUtils.displayHelpDialog(context, parentFragmentManager)
                        true
                    }
                    R.id.period_transactions_action_edit_tag -> {
                        val action =
                            PeriodTransactionsFragmentDirections.actionPeriodTransactionsFragmentToEditTagFragment(args.tagName)
                        findNavController().navigate(action)
                        true
                    }
                    else -> false
                }
            }
        }

        // The adapter outlives the view, so it is attached again to the new list each time the
        // view is created.
        transactionList.adapter = adapter
        setupRecyclerViewAccessibility(transactionList)

        // Collection runs in the view lifecycle scope, so it is cancelled when the view is
        // destroyed and starts again with the next view.
        viewLifecycleOwner.lifecycleScope.launch {
            collectOverviewState()
        }
    }

    private fun setupRecyclerViewAccessibility(recyclerView: RecyclerView) {
        recyclerView.accessibilityDelegate = object : View.AccessibilityDelegate() {}
    }

    /**
     * Suspends for as long as the state flow emits; each emission toggles the loading indicator
     * before any list work is done.
     */
    private suspend fun collectOverviewState() {
        viewModel.state.collect { state ->
            binding?.loadingIndicator?.isVisible = state.isLoading
            // While loading, the list keeps its previous items and only the indicator changes.
            if (state.isLoading) return@collect

            when (args.destinationScreen) {
                ARG_MODE_VALUE_SMALL_PURCHASE -> adapter.updateTransactionsSection(state.smallPurchases)
                ARG_MODE_VALUE_TAG -> adapter.updateTransactionsSection(state.tagTransactions)
                // Budget mode needs both the budget and the transactions that the two actions in
                // onPeriodSelected produced.
                ARG_MODE_VALUE_IS_BUDGET -> updateBudgetTransactionsSection(state.budget, state.transactions)
                else -> adapter.updateTransactionsSection(state.transactions)
            }
        }
    }

    /**
     * A null budget leaves the title as set in onViewCreated and adds no header; for example, a
     * null budget with three transactions gives the spacer followed by three rows.
     */
    private fun updateBudgetTransactionsSection(budget: Budget?, transactions: PeriodTransactions) {
        if (budget != null) {
            binding?.toolbar?.title = budget.category.name
        }

        // Budget header shown above the transactions
        val headerItems = listOfNotNull(
            budget?.let { budget ->
                BudgetAmountHeaderItem(
                    requireContext(),
                    budget
                )
            })

        val transactionItems = transactions.transactions.map { transaction ->
            transaction.toPeriodTransactionListItem(
                showTags = true,
                onClick = ::onTransactionClicked
            )
        }

        // With no transactions, any header stays above a double space and an empty-state row whose
        // description joins the title and message with a comma.
        if (transactionItems.isEmpty()) {
            val title = getString(R.string.period_transactions_no_transactions_title)
            val message = getString(R.string.period_transactions_no_transactions_message)
            adapter.update(
                headerItems + listOf(
                    OakSpaceItem(size = OakSpacingSize.DOUBLE),
                    NoTransactionsItem(contentDescription = "$title, $message")
                )
            )
            return
        }

        // The dimension resource id also serves as the item id, so the spacer keeps the same
        // identity across updates.
        val spacingItem = SpacingItem(
            spacingHeight = resources
                .getDimensionPixelSize(R.dimen.period_transactions_budget_transactions_spacing),
            id = R.dimen.period_transactions_budget_transactions_spacing.toLong()
        )
        adapter.update(headerItems + listOf(spacingItem) + transactionItems)
        // Scrolls back to the top after each non-empty update; the empty branch has already
        // returned before this line.
        binding?.periodTransactionsRecyclerView?.scrollToPosition(0)
    }

    /**
     * Extension on the adapter, so update() below targets the receiver; every mode except budget
     * uses it, with rows built without tags.
     */
    private fun GroupAdapter<ViewHolder>.updateTransactionsSection(transactions: PeriodTransactions) {
        val listItems = transactions.transactions.map { transaction ->
            transaction.toPeriodTransactionListItem(showTags = false, onClick = ::onTransactionClicked)
        }

        // When showEmptyStateIfNeeded returns true for the row count, no summary or rows are added
        // here.
        if (showEmptyStateIfNeeded(listItems.size, this)) return

        // Update headerItem
        val summary = transactions.summary
        // A missing summary or amount yields an empty string, which is still shown and still
        // formatted for the spoken text.
        val totalAmount = summary?.totalAmount?.value.orEmpty()
        val totalAccessibility = ContentDescription.formatAmount(totalAmount, addAmountLabel = true)

        update(
            listOf(
                OakSpaceItem(size = OakSpacingSize.TRIPLE),

                OakOverviewSummaryItem(
                    label = OakText(R.string.period_transactions_total_amount),
                    value = OakText(totalAmount),
                    details = OakText(subtitle),
                    contentDescription = OakText(buildString {
                        // Spoken text is the label, a space and the formatted amount, followed by
                        // ". " and the subtitle only when the subtitle is non-empty.
                        append(resources.getString(R.string.period_transactions_total_amount))
                        append(' ')
                        append(totalAccessibility)
                        if (subtitle.isNotEmpty()) {
                            append(". ")
                            append(subtitle)
                        }
                    }),
                ),

                OakSpaceItem(size = OakSpacingSize.TRIPLE),
            ) + listItems
        )
    }

    companion object {
        /**
         * Mode values compared against args.destinationScreen. Any other value selects the cash-flow list.
         */
        const val ARG_MODE_VALUE_IS_BUDGET = "extraIsBudgets"
        const val ARG_MODE_VALUE_SMALL_PURCHASE = "extraSmallPurchases"
        const val ARG_MODE_VALUE_TAG = "extraTagTransactions"

        // Collects visible, clickable views of the group, descending at most ten levels
        @JvmStatic
        fun collectClickableViews(views: ArrayList<View>, group: ViewGroup, depth: Int) {
            // A call at depth 10 still scans its own children but recurses no further; starting
            // from 0, this scans groups at eleven depths.
            if (depth > 10) return
            for (index in 0 until group.childCount) {
                val child = group.getChildAt(index)
                // Visibility is checked on the child alone, so a visible clickable view inside a
                // hidden parent is still added; views is only appended to, in depth-first order.
                if (child.isClickable && child.visibility == View.VISIBLE) {
                    views.add(child)
                }
                if (child is ViewGroup && depth < 10) {
                    collectClickableViews(views, child, depth + 1)
                }
            }
        }
    }
}
