/*
 * Handles a click on the savings-goal edit screen according to the type code fixed at
 * construction. Code 0 navigates to the buffer info screen, and any other code goes through the
 * activity's back dispatcher, so registered back callbacks run as they would for a system back
 * press.
 */
package se.belleto.calritix.feature.advisory.savingsgoal;

import android.view.View;

import androidx.activity.ComponentActivity;
import androidx.activity.OnBackPressedDispatcher;
import androidx.navigation.ActionOnlyNavDirections;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.core.ui.extensions.FragmentExtensionsKt;

public final class SavingsGoalEditClickListener implements View.OnClickListener {
    // 0 opens the buffer info screen, any other value navigates back
    public final int type;
    public final SavingsGoalEditCreateNewFragment fragment;

    public SavingsGoalEditClickListener(SavingsGoalEditCreateNewFragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch(this.type) {
            case 0:
                // ActionOnlyNavDirections carries only the action id and passes no arguments to
                // the destination.
                ActionOnlyNavDirections directions = new ActionOnlyNavDirections(R.id.toSavingsGoalMoreAboutBufferFragment);
                FragmentExtensionsKt.navigate(this.fragment, directions);
                break;
            default:
                // When the fragment is not attached to an activity, getActivity returns null and
                // the click does nothing.
                ComponentActivity activity = this.fragment.getActivity();
                if (activity != null) {
                    OnBackPressedDispatcher onBackPressedDispatcher = activity.getOnBackPressedDispatcher();
                    if (onBackPressedDispatcher != null) {
                        onBackPressedDispatcher.onBackPressed();
                    }
                }
        }
    }
}
