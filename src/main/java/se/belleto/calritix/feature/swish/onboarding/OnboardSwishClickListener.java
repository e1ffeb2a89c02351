/*
 * Handles clicks on the Swish onboarding screen, with one instance per button. The action code
 * given at construction picks whether a click opens the more-information screen or leaves the
 * screen.
 */
package se.belleto.calritix.feature.swish.onboarding;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.fragment.FragmentKt;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.core.ui.extensions.FragmentExtensionsKt;

public final class OnboardSwishClickListener implements View.OnClickListener {
    // 0: go back (or finish the activity), otherwise: open more information about Swish
    public final int action;
    public final OnboardSwishFragment fragment;

    public OnboardSwishClickListener(OnboardSwishFragment onboardSwishFragment, int action) {
        this.action = action;
        this.fragment = onboardSwishFragment;
    }

    @Override
    public final void onClick(View view) {
        // Any nonzero code navigates forward through the fragment's navigate extension, using an
        // action id that carries no arguments.
        if (this.action != 0) {
            ActionOnlyNavDirections actionOnlyNavDirections = new ActionOnlyNavDirections(R.id.toMoreInformationAboutSwishFragment);
            FragmentExtensionsKt.navigate(this.fragment, actionOnlyNavDirections);
        } else if (!FragmentKt.findNavController((Fragment) this.fragment).navigateUp()) {
            Activity activity = this.fragment.getActivity();
            // getActivity is null once the fragment is detached, and then the click does nothing.
            if (activity != null) {
                activity.finish();
            }
        }
    }
}
