/*
 * Gives the onboarding list items a zero-argument callback. The action code chosen at construction
 * picks between moving on to the new Swish settings screen and showing the price information as a
 * dialog.
 */
package se.belleto.calritix.feature.swish.onboarding;

import androidx.navigation.ActionOnlyNavDirections;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.core.ui.extensions.FragmentExtensionsKt;

public final class OnboardSwishNavigationAction implements Function0 {
    // 0: continue to the Swish settings, otherwise: show the price information
    public final int action;
    public final OnboardSwishFragment fragment;

    public OnboardSwishNavigationAction(OnboardSwishFragment onboardSwishFragment, int action) {
        this.action = action;
        this.fragment = onboardSwishFragment;
    }

    @Override
    public final Object invoke() {
        if (this.action != 0) {
            // The dialog goes through the child fragment manager, so it belongs to the onboarding
            // fragment rather than the activity; it is shown with an empty tag.
            new PriceInformationFragment().show(this.fragment.getChildFragmentManager(), "");
        } else {
            ActionOnlyNavDirections actionOnlyNavDirections = new ActionOnlyNavDirections(R.id.toNewSwishSettingsFragment);
            FragmentExtensionsKt.navigate(this.fragment, actionOnlyNavDirections);
        }
        // Function0 must return a value, so Unit.INSTANCE stands in for no result.
        return Unit.INSTANCE;
    }
}
