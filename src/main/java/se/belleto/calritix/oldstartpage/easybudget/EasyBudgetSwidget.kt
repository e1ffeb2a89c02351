/*
 * Shows the user's budgets as a horizontally scrolling start-page widget, using one of two
 * view-model and card pipelines depending on a feature flag. buildItems draws a provisional
 * loading state. startObserving subscribes to the chosen view model's state and triggers a load,
 * and every state change then re-renders the header and cards from that view model's current
 * getters. stopObserving must detach from the same view model that startObserving attached to.
 * Inserting or moving a card at the front resets the horizontal scroll so the first card stays
 * visible.
 */
package se.belleto.calritix.oldstartpage.easybudget

import androidx.annotation.StringRes
import androidx.lifecycle.Observer

import com.xwray.groupie.Group

import java.util.Objects

import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.oldstartpage.easybudget.service.api.BudgetsState
import se.belleto.calritix.swidgets.getViewModel
import se.belleto.calritix.swidgets.horizontal.HorizontalSwidget
import se.belleto.calritix.ui.listitems.OakHeaderActionItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.utils.OakText

/**
 * The id is derived only from the class and the key, so every instance of this widget gets the
 * same id.
 */
class EasyBudgetSwidget :
    HorizontalSwidget(
        id = Objects.hash(EasyBudgetSwidget::class.java, BUDGET_KEY)
    ) {
    /**
     * Read once at construction, so an existing instance never switches pipelines during its life,
     * and observe and removeObserver stay paired.
     */
    private val migrationEnabled = featureFlags.isEnabled("CFEM_Startpage_Migration")

    override val swidgetId = BUDGET_KEY

    companion object {
        private const val BUDGET_KEY: String = "BUDGET"
    }

    /**
     * The emitted value is ignored, because rendering reads the view model's getters; the observer
     * only serves as a change signal.
     */
    private val observer = Observer<Any?> {
        if (migrationEnabled) {
            renderBudgetsV2()
        } else {
            renderBudgets()
        }
    }

    private val newBudgetAction: () -> Unit = { action.openNewBudget() }

    private val activateAction: () -> Unit = { action.openBudgetActivation() }

    /**
     * fromCache = true forces the loading overlay on. For an empty budget list it also shows the
     * empty label instead of the no-budget prompt, so no prompt appears before a real load has
     * run.
     */
    override fun buildItems() {
        super.buildItems()
        if (migrationEnabled) {
            renderBudgetsV2(fromCache = true)
        } else {
            renderBudgets(fromCache = true)
        }
    }

    override fun startObserving() {
        super.startObserving()
        if (migrationEnabled) {
            getBudgetsViewModelV2().state.observe(lifecycleOwner, observer)
            getBudgetsViewModelV2().load()
        } else {
            getBudgetsViewModel().state.observe(lifecycleOwner, observer)
            getBudgetsViewModel().load()
        }
    }

    override fun stopObserving() {
        if (migrationEnabled) {
            getBudgetsViewModelV2().state.removeObserver(observer)
        } else {
            getBudgetsViewModel().state.removeObserver(observer)
        }
    }

    /**
     * When a card lands at position 0, the listener's stored offset is reset and the list is
     * scrolled to the start so the new first card is shown.
     */
    override fun onItemInserted(group: Group, position: Int) {
        if (position == 0) {
            horizontalSwidgetGrid.apply {
                onScrollListener.positionOffset = 0
                recyclerView?.scrollToPosition(0)
            }
        }
    }

    override fun onItemMoved(group: Group, fromPosition: Int, toPosition: Int) {
        // Only a move of the first card to second place triggers the reset, since that means
        // another card has just taken position 0.
        if (fromPosition == 0 && toPosition == 1) {
            horizontalSwidgetGrid.apply {
                onScrollListener.positionOffset = 0
                recyclerView?.scrollToPosition(0)
            }
        }
    }

    private fun getBudgetsViewModel(): EasyBudgetSwidgetViewModel {
        return action.getViewModel(
            EasyBudgetSwidgetViewModel::class.java,
            EasyBudgetSwidgetViewModelFactory(action.fragment)
        )
    }

    private fun getBudgetsViewModelV2(): EasyBudgetSwidgetViewModel2 {
        return action.getViewModel(
            EasyBudgetSwidgetViewModel2::class.java,
            EasyBudgetSwidgetViewModel2Factory(action.fragment)
        )
    }

    private fun renderBudgets(
        fromCache: Boolean? = false
    ) {
        // A null fromCache is treated like false, because only an explicit true matches.
        val isLoading = getBudgetsViewModel().isLoading() || fromCache == true
        val error = getBudgetsViewModel().hasError()
        val budgetState = getBudgetsViewModel().budgetsState

        val optionAction = newBudgetAction
        val deactivateOrActivateAction = activateAction

        // Until the view model has a state, the header has no action. Once it does, opted-out
        // users get an activate action and opted-in users get a new-budget action.
        val header = when (budgetState) {
            null -> OakHeaderItem(
                title = OakText(ResourcesUtil.getString(R.string.start_page_easy_budgets_no_month_title))
            )
            else -> {
                // These when expressions have no else branch, so OptedOut and OptedIn must be the
                // only BudgetsState cases.
                OakHeaderActionItem(
                    headerText = OakText(ResourcesUtil.getString(R.string.start_page_easy_budgets_no_month_title)),
                    actionText = when (budgetState) {
                        is BudgetsState.OptedOut -> OakText(R.string.start_page_activate)
                        is BudgetsState.OptedIn -> OakText(R.string.start_page_easy_budget_new_budget)
                    },
                    onClickListener = when (budgetState) {
                        is BudgetsState.OptedOut -> deactivateOrActivateAction
                        is BudgetsState.OptedIn -> optionAction
                    }
                )
            }
        }
        setHeader(header)

        // An error replaces all content with a single error card. This happens only after the
        // header is set, so the header still reflects the last known state.
        if (error) {
            setItem(
                SwidgetEasyBudgetItem(
                    message = R.string.start_page_easy_budget_error_message
                )
            )
            return
        }

        @StringRes
        val defaultMessage: Int = R.string.empty_label

        // With no state yet, one card shows the empty label, with the loading overlay if a load is
        // running.
        if (budgetState == null) {
            setItem(
                SwidgetEasyBudgetItem(
                    isLoading = isLoading,
                    message = defaultMessage
                )
            )
        } else {
            when (budgetState) {
                is BudgetsState.OptedOut -> {
                    // Tapping the opted-out message opens the same activation flow as the header
                    // action.
                    setItem(
                        SwidgetEasyBudgetItem(
                            isLoading = isLoading,
                            message = R.string.start_page_easy_budget_opted_out_message,
                            onMessageClicked = deactivateOrActivateAction,
                            action = action
                        )
                    )
                }
                is BudgetsState.OptedIn -> {
                    if (budgetState.budgets.isEmpty()) {
                        @StringRes
                        val message = if (fromCache == true) {
                            defaultMessage
                        } else {
                            R.string.start_page_easy_budget_no_budget_message
                        }

                        setItem(
                            SwidgetEasyBudgetItem(
                                isLoading = isLoading,
                                message = message,
                                onMessageClicked = optionAction
                            )
                        )
                    } else {
                        // One card is built per budget. A card is disabled when its category id,
                        // turned into a string, equals the view model's selectedCategoryId.
                        setItems(
                            budgetState.budgets.map {
                                SwidgetEasyBudgetItem(
                                    isLoading = isLoading,
                                    budget = it,
                                    isEnabled = getBudgetsViewModel().selectedCategoryId != it.categoryId.toString(),
                                    action = action
                                )
                            }
                        )
                    }
                }
            }
        }
    }

    /**
     * Same flow as renderBudgets, but with one fixed header that always offers a new budget, and
     * with cards built as SwidgetEasyBudgetItem2.
     */
    private fun renderBudgetsV2(
        fromCache: Boolean? = false
    ) {
        val isLoading = getBudgetsViewModelV2().isLoading() || fromCache == true
        val error = getBudgetsViewModelV2().hasError()
        val budgets = getBudgetsViewModelV2().budgets

        val optionAction = newBudgetAction
        val header = OakHeaderActionItem(
            headerText = OakText(ResourcesUtil.getString(R.string.start_page_easy_budgets_no_month_title)),
            actionText = OakText(R.string.start_page_easy_budget_new_budget),
            onClickListener = optionAction
        )
        setHeader(header)

        if (error) {
            setItem(
                SwidgetEasyBudgetItem2(
                    message = R.string.start_page_easy_budget_error_message
                )
            )
            return
        }

        @StringRes
        val defaultMessage: Int = R.string.empty_label

        if (budgets == null) {
            setItem(
                SwidgetEasyBudgetItem2(
                    isLoading = isLoading,
                    message = defaultMessage
                )
            )
        } else {

            // A non-null budgets object whose items are null or empty is handled the same way as
            // an empty list.
            val blBudgets = budgets.items
            if (blBudgets.isNullOrEmpty()) {
                @StringRes
                val message = if (fromCache == true) {
                    defaultMessage
                } else {
                    R.string.start_page_easy_budget_no_budget_message
                }

                setItem(
                    SwidgetEasyBudgetItem2(
                        isLoading = isLoading,
                        message = message,
                        onMessageClicked = optionAction
                    )
                )
            } else {
                setItems(
                    blBudgets.map {
                        // A card gets a handler that opens its budget only when its sub-category
                        // id is present; otherwise onMessageClicked is null.
                        SwidgetEasyBudgetItem2(
                            isLoading = isLoading,
                            budget = it,
                            onMessageClicked = it.subCategory?.id?.let { categoryId ->
                                { action.openBudget(categoryId) }
                            }
                        )
                    }
                )
            }
        }
    }
}
