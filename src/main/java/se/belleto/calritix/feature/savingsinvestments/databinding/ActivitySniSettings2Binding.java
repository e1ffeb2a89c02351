/*
 * Gives typed access to the activity_sni_settings2 layout: a DrawerLayout root with two
 * FragmentContainerView children, the settings nav host and navigationFragment. The only entry
 * point inflates with no parent and looks up both children. If one is missing, it throws a
 * NullPointerException naming that id's resource. root and drawerLayout both hold the same
 * inflated root.
 */
package se.belleto.calritix.feature.savingsinvestments.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.sparbankerna.calritix.R;

/** ViewBinding for activity_sni_settings2: the drawer, the settings nav host and the navigation fragment. */
public final class ActivitySniSettings2Binding implements ViewBinding {

    public final DrawerLayout root;

    public final DrawerLayout drawerLayout;

    public final FragmentContainerView navHostSettings2;

    public final FragmentContainerView navigationFragment;

    private ActivitySniSettings2Binding(
            DrawerLayout rootVal,
            FragmentContainerView navHostSettings2Val,
            FragmentContainerView navigationFragmentVal
    ) {
        root = rootVal;
        drawerLayout = rootVal;
        navHostSettings2 = navHostSettings2Val;
        navigationFragment = navigationFragmentVal;
    }

    public static ActivitySniSettings2Binding inflate(LayoutInflater inflater) {
        // With a null parent nothing is attached and the root gets no layout parameters from a
        // parent, so the view appears only once the caller attaches it.
        View rootView = inflater.inflate(R.layout.activity_sni_settings2, null, false);
        int id = R.id.nav_host_settings2;
        FragmentContainerView navHost = ViewBindings.findChildViewById(rootView, id);
        if (navHost != null) {
            // id now names navigationFragment, so the error below reports it when the nav host was
            // found but this lookup fails.
            id = R.id.navigationFragment;
            FragmentContainerView navigationFragment = ViewBindings.findChildViewById(rootView, id);
            if (navigationFragment != null) {
                return new ActivitySniSettings2Binding((DrawerLayout) rootView, navHost, navigationFragment);
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @Override
    public final View getRoot() {
        return root;
    }
}
