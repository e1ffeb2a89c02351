/*
 * Reacts to repository results for the savings-goal detail screen, with the type code fixed at
 * construction choosing the reaction. Each branch acts only when the result is non-null and its
 * dataOrNull is non-null. Code 0 triggers the activity's back handling. Code 1 records a
 * continue-flow event and pops back to the advisory start destination. Any other code rebuilds the
 * recycler view's adapter around the logic's current goal, wiring in SavingsGoalDetailAction
 * instances that all act on that goal. invoke always returns Unit.
 */
package se.belleto.calritix.feature.advisory.savingsgoal;

import android.view.View;

import androidx.activity.ComponentActivity;
import androidx.activity.OnBackPressedDispatcher;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.common.service.rest.tde.SimpleTdeRestResponse;
import se.belleto.calritix.core.network.repository.RepoResult;
import se.belleto.calritix.feature.advisory.analytics.Analytics;
import se.belleto.calritix.feature.advisory.model.ActivityScopedSingletonKt;
import se.belleto.calritix.feature.advisory.model.SavingsGoalsLogic;
import se.belleto.calritix.feature.advisory.model.tde.SavingsGoal;
import se.belleto.calritix.feature.advisory.model.tde.SavingsGoalsResponse;
import se.belleto.calritix.lib.asyncviewmodel.model.RepoResultExtensionsKt;

public final class SavingsGoalDetailResultHandler implements Function1 {
    public final int type;
    public final SavingsGoalDetailFragment fragment;

    public SavingsGoalDetailResultHandler(SavingsGoalDetailFragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(Object o) {
        // A non-RepoResult argument throws ClassCastException here; a null argument passes through
        // and is treated as having no data.
        RepoResult result = (RepoResult) o;
        switch(this.type) {
            case 0:
                // Codes 0 and 1 cast the payload to SimpleTdeRestResponse, and the default code
                // casts it to SavingsGoalsResponse; a payload of another type throws.
                if ((result != null ? (SimpleTdeRestResponse) RepoResultExtensionsKt.dataOrNull(result) : null) != null) {
                    ComponentActivity activity = fragment.getActivity();
                    if (activity != null) {
                        OnBackPressedDispatcher onBackPressedDispatcher = activity.getOnBackPressedDispatcher();
                        if (onBackPressedDispatcher != null) {
                            onBackPressedDispatcher.onBackPressed();
                        }
                    }
                }
                break;
            case 1:
                if ((result != null ? (SimpleTdeRestResponse) RepoResultExtensionsKt.dataOrNull(result) : null) != null) {
                    Fragment fragment1 = this.fragment;
                    Analytics analytics = ActivityScopedSingletonKt.getAnalytics(fragment1.getActivity());
                    if (analytics != null) {
                        analytics.trackContinueFlow();
                    }

                    // With inclusive false, popBackStack keeps advisoryStartFragment on the back
                    // stack and removes every destination above it.
                    NavHostFragment.Companion.findNavController(fragment1).popBackStack(R.id.advisoryStartFragment, false);
                }
                break;
            default:
                if ((result != null ? (SavingsGoalsResponse) RepoResultExtensionsKt.dataOrNull(result) : null) != null) {
                    SavingsGoalDetailFragment fragment = this.fragment;
                    SavingsGoalsLogic savingsGoalsLogic = fragment.savingsGoalsLogic;
                    // it stays null when the logic is missing, and the three actions below are
                    // then built with a null goal.
                    SavingsGoal it = null;
                    if (savingsGoalsLogic != null) {
                        it = savingsGoalsLogic.getCurrentGoal();
                    }

                    // If the fragment has no view or no recycler_view, the adapter is not replaced
                    // and the result is otherwise ignored.
                    View view = fragment.getView();
                    RecyclerView recyclerView = null;
                    if (view != null) {
                        recyclerView = view.findViewById(R.id.recycler_view);
                    }

                    if (recyclerView != null) {
                        // Codes 0, 2 and 3 give the edit, ask-to-complete and ask-to-delete
                        // actions. Each result with data installs a fresh adapter in place of the
                        // previous one.
                        recyclerView.setAdapter(new GroupieAdapterSavingsGoalDetails(fragment.savingsGoalsLogic, new SavingsGoalDetailAction(fragment, it, 0), new ContinueClickListener(fragment), new SavingsGoalListener(fragment, 1), new SavingsGoalDetailAction(fragment, it, 2), new SavingsGoalDetailAction(fragment, it, 3)));
                    }
                }
                break;
        }

        return Unit.INSTANCE;
    }
}
