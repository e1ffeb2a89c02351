/*
 * Bottom sheet opened from the detail page when an active goal's target date has passed. It looks
 * up its goal through the activity-scoped logic by the goalId from SavingsGoalCompletedDialogArgs,
 * the same args class the completed sheet uses. The change-date button is wired to
 * DatePassedClickListener.
 */
package se.belleto.calritix.feature.advisory.savingsgoal

import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.navArgs
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.BaseActivity
import se.belleto.calritix.feature.advisory.model.SavingsGoalsLogic
import se.belleto.calritix.feature.advisory.model.getActivityScopedSingleton
import se.belleto.calritix.feature.advisory.model.getAdvisoryViewModel
import se.belleto.calritix.feature.advisory.model.tde.SavingsGoal
import se.belleto.calritix.ui.button.OakButton
import se.belleto.calritix.ui.dialog.OakBottomSheetDialogFragment

class SavingsGoalTargetDatePassedDialog : OakBottomSheetDialogFragment() {

    var savingsGoalsLogic: SavingsGoalsLogic? = null

    /**
     * The navigating page must supply these args; reading them without a goalId throws.
     */
    val args: SavingsGoalCompletedDialogArgs by navArgs()
    var savingsGoal: SavingsGoal? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.savings_target_date_passed_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        savingsGoalsLogic = context.getActivityScopedSingleton()?.savingsGoalsLogic
        // Stays null if the logic is missing or holds no goal with this id.
        savingsGoal = savingsGoalsLogic?.findSavingsGoal(args.goalId)

        // The sheet's view context is a ContextThemeWrapper, so its baseContext is taken, and that
        // must be a BaseActivity or the cast throws.
        val baseActivity = (view.context as ContextThemeWrapper?)?.baseContext as BaseActivity
        baseActivity.getAdvisoryViewModel()

        // If the layout has no changeDateButton, no listener is set.
        this.view?.findViewById<OakButton>(R.id.changeDateButton)
            ?.setOnClickListener(DatePassedClickListener(this, 2))
    }
}
