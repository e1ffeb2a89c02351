/*
 * Collects the navigation actions of two fragments that share a base type into one zero-argument
 * Kotlin callback. invoke casts the stored fragment to the type its index expects. It then goes
 * back, reloads content, jumps to another activity, or navigates to the connect or add-child
 * screens. Each branch returns Unit.
 */
package se.belleto.calritix.feature.quatevio;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.navigation.ActionOnlyNavDirections;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import se.belleto.calritix.core.navigation.Navigator;
import se.belleto.calritix.core.ui.extensions.FragmentExtensionsKt;
import se.belleto.calritix.lib.quatevio.QuateVioBaseFragment;

/**
 * Zero-argument action whose behaviour is chosen by caseIndex. Indexes 0 to 4 require the fragment
 * to be a QuateVioOverviewFragment, and any other index requires an AddChildFragment; a
 * mismatch throws ClassCastException.
 */
public final class QuateVioNavigationAction implements Function0<Unit> {

    public final int caseIndex;

    public final QuateVioBaseFragment fragment;

    public QuateVioNavigationAction(QuateVioBaseFragment fragment, int caseIndex) {
        this.caseIndex = caseIndex;
        this.fragment = fragment;
    }

    @Override
    public final Unit invoke() {
        switch (this.caseIndex) {
            case 0:
            QuateVioOverviewFragment overviewFragment = (QuateVioOverviewFragment) this.fragment;
            overviewFragment.navigateBack();
            return Unit.INSTANCE;

            case 1:
            ((QuateVioOverviewFragment) this.fragment).loadContent();
            return Unit.INSTANCE;

            case 2:
            // Launches the activity by its class name through Navigator and then finishes the
            // current activity. If the fragment has no context, nothing happens at all; if the
            // activity is null after the launch, only the finish is skipped.
            Fragment hostFragment = (QuateVioOverviewFragment) this.fragment;
            Context context = hostFragment.getContext();
            if (context != null) {
                hostFragment.startActivity(Navigator.createIntent(context, "se.belleto.calritix.feature.dobminor.DobMinorActivity"));
                Activity activity = hostFragment.getActivity();
                if (activity != null) {
                    activity.finish();
                }
            }
            return Unit.INSTANCE;

            case 3:
            // Indexes 3 and 4 differ only in the destination ID they navigate to.
            ActionOnlyNavDirections connectDirections = new ActionOnlyNavDirections(se.sparbankerna.calritix.R.id.toConnectDigitalYouthFragment);
            FragmentExtensionsKt.navigate((QuateVioOverviewFragment) this.fragment, connectDirections);
            return Unit.INSTANCE;

            case 4:
            ActionOnlyNavDirections addChildDirections = new ActionOnlyNavDirections(se.sparbankerna.calritix.R.id.toAddYourChildFragment);
            FragmentExtensionsKt.navigate((QuateVioOverviewFragment) this.fragment, addChildDirections);
            return Unit.INSTANCE;

            // Calls AddChildFragment's own navigateBack, not the overview's one used by index 0.
            default:
            AddChildFragment addChildFragment = (AddChildFragment) this.fragment;
            addChildFragment.navigateBack();
            return Unit.INSTANCE;
        }
    }
}
