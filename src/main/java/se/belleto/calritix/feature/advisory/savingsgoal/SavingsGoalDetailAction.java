/*
 * Runs one of several savings-goal actions selected by the type code, as a no-argument function
 * that returns Unit. Codes 2 and 3 start two-step flows: they track the click and show a
 * confirmation dialog. That dialog's confirm callback is a new instance of this class with code 1
 * or 4 for the same fragment and goal. Code 1 and the default branch store the goal on the
 * fragment's savings-goal logic as the goal to complete or delete, then ask the advisory view
 * model to update. Code 0 makes the goal current and navigates to the edit screen.
 */
package se.belleto.calritix.feature.advisory.savingsgoal;

import android.content.Context;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.core.featureflags.FeatureFlagsKt;
import se.belleto.calritix.core.ui.extensions.FragmentExtensionsKt;
import se.belleto.calritix.feature.advisory.analytics.AdvisoryPage;
import se.belleto.calritix.feature.advisory.analytics.Analytics;
import se.belleto.calritix.feature.advisory.analytics.AnalyticsAdvisoryKt;
import se.belleto.calritix.feature.advisory.model.ActivityScopedSingletonKt;
import se.belleto.calritix.feature.advisory.model.AdvisoryViewModel;
import se.belleto.calritix.feature.advisory.model.SavingsGoalsLogic;
import se.belleto.calritix.feature.advisory.model.tde.SavingsGoal;
import se.belleto.calritix.savingsinvestments.extensions.AlertDialogExtensionsKt;
import se.belleto.calritix.ui.utils.OakText;

/**
 * Implementing Function0 lets instances serve as dialog confirm callbacks here and as item
 * callbacks in the detail adapter.
 */
public final class SavingsGoalDetailAction implements Function0 {
    // 0 edit, 1 complete confirmed, 2 ask to complete, 3 ask to delete, otherwise delete confirmed
    public final int type;
    public final SavingsGoalDetailFragment fragment;
    public final SavingsGoal goal;

    public SavingsGoalDetailAction(SavingsGoalDetailFragment fragment, SavingsGoal goal, int type) {
        this.type = type;
        this.fragment = fragment;
        this.goal = goal;
    }

    @Override
    public final Object invoke() {
        // Every branch sets result to Unit.INSTANCE, so invoke never returns null.
        Object result = null;
        switch(this.type) {
            case 0:
                // The V2 page event is sent only when this flag is on; the button-click event
                // below is sent either way.
                if (FeatureFlagsKt.featureFlags.isEnabled("AppInfra_enableAnalyticsV2AndDisableV1")) {
                    AnalyticsAdvisoryKt.trackPage(AdvisoryPage.EDIT_GOAL_START);
                }

                SavingsGoalDetailFragment fragment = this.fragment;
                Context context = fragment.getContext();
                // getContext can return null when the fragment is detached; the click event is
                // skipped whenever getAnalytics returns null.
                Analytics analytics = ActivityScopedSingletonKt.getAnalytics(context);
                if (analytics != null) {
                    analytics.trackButtonClick("edit goal");
                }

                // The navigation directions carry no goal, so setCurrentGoal on the shared logic
                // object is where this action hands the goal on. If the logic is null, the edit
                // screen still opens without the goal being set.
                SavingsGoalsLogic editLogic = fragment.savingsGoalsLogic;
                if (editLogic != null) {
                    editLogic.setCurrentGoal(this.goal);
                }

                FragmentExtensionsKt.navigate(fragment, new SavingsGoalDetailFragmentDirections.ToSavingsGoalEditCreateNewFragment());
                result = Unit.INSTANCE;
                break;
            case 1:
                SavingsGoalDetailFragment fragment1 = this.fragment;
                // The goal is stored on the logic object before updateSavingsGoal runs, so it is
                // already in place when the view model is asked to update.
                SavingsGoalsLogic savingsGoalsLogic = fragment1.savingsGoalsLogic;
                if (savingsGoalsLogic != null) {
                    savingsGoalsLogic.goalToComplete = this.goal;
                }

                AdvisoryViewModel viewModel = fragment1.advisoryViewModel;
                if (viewModel != null) {
                    viewModel.updateSavingsGoal();
                }

                result = Unit.INSTANCE;
                break;
            case 2:
                SavingsGoalDetailFragment fragment2 = this.fragment;
                Context context2 = fragment2.getContext();
                Analytics analytics1 = ActivityScopedSingletonKt.getAnalytics(context2);
                if (analytics1 != null) {
                    analytics1.trackButtonClick("complete goal");
                }

                // Context is read again for the dialog. If it is null, the tracking attempt above
                // still runs but no dialog is shown and the goal is left unchanged.
                context = fragment2.getContext();
                if (context != null) {
                    OakText title = new OakText(R.string.sni_savings_goal_set_goal_done_title);
                    OakText body = new OakText(R.string.sni_savings_goal_set_goal_done_body);
                    OakText confirmText = new OakText(R.string.sni_savings_goal_complete_now);
                    OakText cancelText = new OakText(R.string.generic_cancel);
                    // The confirm callback is a new action with code 1 for the same fragment and
                    // goal, so completion runs when the user confirms the dialog.
                    AlertDialogExtensionsKt.showInfoDialog(context, title, body, confirmText, new SavingsGoalDetailAction(fragment2, this.goal, 1), cancelText);
                }
                result = Unit.INSTANCE;
                break;
            case 3:
                SavingsGoalDetailFragment fragment3 = this.fragment;
                Context context3 = fragment3.getContext();
                Analytics analytics2 = ActivityScopedSingletonKt.getAnalytics(context3);
                if (analytics2 != null) {
                    analytics2.trackButtonClick("delete goal");
                }

                context3 = fragment3.getContext();
                if (context3 != null) {
                    OakText removeTitle = new OakText(R.string.sni_savings_goal_remove_title);
                    OakText removeBody = new OakText(R.string.sni_savings_goal_remove_body);
                    OakText removeText = new OakText(R.string.sni_savings_goal_remove_button);
                    OakText removeCancelText = new OakText(R.string.generic_cancel);
                    // Code 4 has no case of its own and falls to the default branch, which marks
                    // the goal for deletion.
                    AlertDialogExtensionsKt.showInfoDialog(context3, removeTitle, removeBody, removeText, new SavingsGoalDetailAction(fragment3, this.goal, 4), removeCancelText);
                }
                result = Unit.INSTANCE;
                break;
            // Reached for code 4 from the delete dialog, and also for any other code without a
            // case. As with completion, the goal is stored before the view model update.
            default:
                SavingsGoalDetailFragment fragment4 = this.fragment;
                SavingsGoalsLogic savingsGoalsLogic2 = fragment4.savingsGoalsLogic;
                if (savingsGoalsLogic2 != null) {
                    savingsGoalsLogic2.goalToDelete = this.goal;
                }

                AdvisoryViewModel viewModel2 = fragment4.advisoryViewModel;
                if (viewModel2 != null) {
                    viewModel2.updateSavingsGoal();
                }

                result = Unit.INSTANCE;
                break;
        }

        return result;
    }
}
