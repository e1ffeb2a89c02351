/*
 * Bottom sheet shown when a savings goal is reached, found through the activity-scoped logic by
 * the goalId navigation argument. It builds a congratulation text with the goal's amount and name
 * highlighted. The done button navigates through savingsGoalFragmentDirections with DELETE. The
 * save-more button opens the edit/create page with changeDate set to true.
 */
package se.belleto.calritix.feature.advisory.savingsgoal

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.BaseActivity
import se.belleto.calritix.feature.advisory.model.AdvisoryViewModel
import se.belleto.calritix.feature.advisory.model.SavingsGoalsLogic
import se.belleto.calritix.feature.advisory.model.getActivityScopedSingleton
import se.belleto.calritix.feature.advisory.model.getAdvisoryViewModel
import se.belleto.calritix.feature.advisory.model.tde.SavingsGoal
import se.belleto.calritix.ui.button.OakButton
import se.belleto.calritix.ui.dialog.OakBottomSheetDialogFragment
import se.belleto.calritix.ui.text.OakCopyText

/**
 * This dialog is shown when the user has reached a goal.
 * It congratulates the user and offers to finish the goal or to keep saving.
 **/
class SavingsGoalCompletedDialog : OakBottomSheetDialogFragment() {
    private var savingsGoalsLogic: SavingsGoalsLogic? = null
    /**
     * Null until onViewCreated, then taken from the hosting BaseActivity.
     */
    var viewModel: AdvisoryViewModel? = null
    private var savingsGoal: SavingsGoal? = null
    /**
     * navArgs reads the fragment arguments when first accessed, which is here in onViewCreated.
     */
    private val args: SavingsGoalCompletedDialogArgs by navArgs()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = inflater.inflate(R.layout.savings_goal_completed_dialog, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing singleton or an unknown goal id leaves savingsGoal null. The text then uses
        // empty fallbacks, and the done action passes null on.
        savingsGoalsLogic = context.getActivityScopedSingleton()?.savingsGoalsLogic
        savingsGoal = savingsGoalsLogic?.findSavingsGoal(args.goalId)
        // The view's context must be a ContextThemeWrapper whose base is a BaseActivity; otherwise
        // the final cast throws.
        val baseInfoContext = (view.context as ContextThemeWrapper?)?.baseContext as BaseActivity

        viewModel = baseInfoContext.getAdvisoryViewModel()

        with(view) {
            // Inside with(view), this@ names the fragment, whose view is the one inflated by
            // onCreateView, so these lookups search the same layout.
            this@SavingsGoalCompletedDialog.view?.findViewById<OakButton>(R.id.doneButton)
                ?.setOnClickListener {
                    onDonePositiveButtonClicked()
                }
            this@SavingsGoalCompletedDialog.view?.findViewById<OakButton>(R.id.saveMoreButton)
                ?.setOnClickListener {
                    onDoneNegativeButtonClicked()
                }

            // With no amount, an empty string is formatted in its place.
            val amountString = getString(R.string.generic_amount_format, savingsGoal?.amount?.value ?: "")
            val name = savingsGoal?.name ?: ""
            val fullText = getString(R.string.sni_savings_goal_well_done_msg, amountString, name)

            val spannable = SpannableStringBuilder(fullText)
            // Both highlights locate their text inside fullText, the same string the spannable was
            // built from.
            spannable.highlightText(fullText, name)
            spannable.highlightText(fullText, amountString)

            findViewById<OakCopyText>(R.id.wellDoneCopyText).text = spannable
        }
    }

    private fun onDonePositiveButtonClicked() {
        findNavController().navigate(
            savingsGoalFragmentDirections(
                savingsGoal,
                GoalCompletedActionType.DELETE
            )
        )
    }

    /**
     * Passes changeDate = true, so the edit page receives the flag through
     * SavingsGoalCompletedDialogDirections.
     */
    private fun onDoneNegativeButtonClicked() {
        findNavController().navigate(
            SavingsGoalCompletedDialogDirections.toSavingsGoalEditCreateNewFragment(
                changeDate = true
            )
        )
    }
}
