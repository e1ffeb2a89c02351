/*
 * Shows one savings goal's details as a list page and reacts to results from the shared
 * savings-goal logic. onViewCreated gets the activity-scoped SavingsGoalsLogic and the
 * AdvisoryViewModel, decorates the list, ties the loading, completion and error helpers to the
 * logic's items, and subscribes result handlers to the goalCompleted, goalUpdated and goalError
 * streams. A goalCompleted event also runs showGoalSheet, which may open one of two bottom sheets
 * for the current goal. Each time the page resumes, it asks the view model to refresh.
 */
package se.belleto.calritix.feature.advisory.savingsgoal

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.BaseActivity
import se.belleto.calritix.feature.advisory.model.AdvisoryViewModel
import se.belleto.calritix.feature.advisory.model.SavingsGoalsLogic
import se.belleto.calritix.feature.advisory.model.getActivityScopedSingleton
import se.belleto.calritix.feature.advisory.model.getAdvisoryViewModel
import se.belleto.calritix.feature.advisory.model.tde.Status
import se.belleto.calritix.feature.savingsinvestments.common.extensions.setupToolbarAction
import se.belleto.calritix.lib.asyncviewmodel.ui.extensions.bindLoadingIndicator
import se.belleto.calritix.lib.asyncviewmodel.ui.extensions.observeErrorItems
import se.belleto.calritix.lib.asyncviewmodel.ui.extensions.observeRequestsCompletion
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.uicomponent.BelletoItemDecoration
import java.time.LocalDate

class SavingsGoalDetailFragment : Fragment(R.layout.fragment_recycler_view_with_toolbar) {

    @JvmField var savingsGoalsLogic: SavingsGoalsLogic? = null
    @JvmField var advisoryViewModel: AdvisoryViewModel? = null

    /** The goal whose sheet this page has shown: each goal's once while the page is open. */
    private var sheetShownFor: String? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // context is nullable here. If no singleton comes back, the logic stays null and every
        // later use of it is skipped through safe calls.
        savingsGoalsLogic = context.getActivityScopedSingleton()?.savingsGoalsLogic

        // The view's context must itself be a BaseActivity or this cast throws; the target-date
        // sheet instead unwraps a ContextThemeWrapper first.
        val baseActivity = view.context as BaseActivity
        advisoryViewModel = baseActivity.getAdvisoryViewModel()

        view.findViewById<RecyclerView>(R.id.recycler_view)
            .addItemDecoration(
                BelletoItemDecoration.Builder(view.context).apply {
                    listOf(
                        R.layout.oak_copy_text_layout,
                        R.layout.oak_body_header_layout,
                        R.layout.oak_button_item_layout
                    ).forEach { excludeLayout(it) }
                }.build()
            )

        // May be null; the helpers below receive it as is.
        val items = savingsGoalsLogic?.state?.items

        bindLoadingIndicator(advisoryViewModel)
        observeRequestsCompletion(items, SavingsGoalListener(this, 0), null)
        observeErrorItems(items, null, null)
        setupToolbarAction(OakText(R.string.generic_details), null)

        // goalCompleted has two observers, this handler and showGoalSheet below, and both receive
        // each value.
        savingsGoalsLogic?.state?.goalCompleted?.observe(
            viewLifecycleOwner,
            Observer(SavingsGoalDetailResultHandler(this, 2)::invoke)
        )
        savingsGoalsLogic?.state?.goalCompleted?.observe(viewLifecycleOwner) { showGoalSheet() }
        savingsGoalsLogic?.state?.goalUpdated?.observe(
            viewLifecycleOwner,
            Observer(SavingsGoalDetailResultHandler(this, 0)::invoke)
        )
        savingsGoalsLogic?.state?.goalError?.observe(
            viewLifecycleOwner,
            Observer(SavingsGoalDetailResultHandler(this, 1)::invoke)
        )
    }

    /**
     * An active goal that has reached its amount opens the congratulations sheet, one whose target date has passed
     * the sheet that offers a new date. The goal is the one the sheets' way to the edit page changes.
     */
    private fun showGoalSheet() {
        val logic = savingsGoalsLogic ?: return
        val goal = logic.currentGoal?.takeIf { it.status == Status.ACTIVE && it.id != sheetShownFor } ?: return
        // The target date is parsed as ISO yyyy-MM-dd text. A missing or unparseable date gives
        // null, so passed is false, and today's date does not count as passed.
        val passed = goal.targetDate?.let { runCatching { LocalDate.parse(it) }.getOrNull() }?.isBefore(LocalDate.now()) == true
        // Progress is checked first, so a goal at 100 whose date has also passed gets the
        // completed sheet. Null progress counts as 0 and can only reach the date branch.
        val sheet = when {
            (goal.progress ?: 0) >= 100 -> R.id.toSavingsGoalCompletedDialog
            passed -> R.id.toSavingsGoalTargetDatePassedDialog
            else -> return
        }
        val navController = findNavController()
        // Navigating by an action the current destination doesn't own throws, so nothing opens
        // while a sheet or another page is on top. sheetShownFor is set only after this check, so
        // a skipped event can still open the sheet later.
        if (navController.currentDestination?.id != R.id.savingsGoalDetailFragment) return
        sheetShownFor = goal.id
        logic.setCurrentGoal(goal)
        // Both sheets receive SavingsGoalCompletedDialogArgs; the target-date sheet reads its
        // goalId from that same args class.
        navController.navigate(sheet, SavingsGoalCompletedDialogArgs(goal.id).toBundle())
    }

    override fun onResume() {
        super.onResume()
        advisoryViewModel?.refresh()
    }
}
