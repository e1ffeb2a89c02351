/*
 * Binds the monthly savings activity layout to typed fields: inflate builds the view tree, checks
 * that both fragment containers exist, and hands them with the root to the constructor. If either
 * container is absent, it throws.
 */
package se.belleto.calritix.feature.monthlysavings.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.sparbankerna.calritix.R;

/** ViewBinding for the monthly savings activity layout: the drawer, the nav host and the navigation fragment. */
public final class ActivityMonthlySavings2Binding implements ViewBinding {

    public final DrawerLayout root;

    public final DrawerLayout drawerLayout;

    public final FragmentContainerView navHost;

    public final FragmentContainerView navigationFragment;

    public ActivityMonthlySavings2Binding(
            DrawerLayout rootVal,
            FragmentContainerView navHostVal,
            FragmentContainerView navigationFragmentVal
    ) {
        root = rootVal;
        // This is the same object as root, because the layout's root view is the drawer, so both
        // names refer to one view.
        drawerLayout = rootVal;
        navHost = navHostVal;
        navigationFragment = navigationFragmentVal;
    }

    public static ActivityMonthlySavings2Binding inflate(LayoutInflater inflater) {
        // No parent is given, so the tree stays detached until the caller adds the view returned
        // by getRoot somewhere.
        View rootView = inflater.inflate(R.layout.activity_monthly_savings2, null, false);
        // id tracks the lookup in progress, so the exception below names the first view not found:
        // nav_host if that lookup fails, otherwise navigationFragment.
        int id = R.id.nav_host;
        FragmentContainerView navHost = (FragmentContainerView) ViewBindings.findChildViewById(rootView, R.id.nav_host);
        if (navHost != null) {
            id = R.id.navigationFragment;
            FragmentContainerView navigationFragment = (FragmentContainerView) ViewBindings.findChildViewById(rootView,
                    R.id.navigationFragment);
            if (navigationFragment != null) {
                // The cast needs the layout's root to be a DrawerLayout; any other root type fails
                // with ClassCastException.
                return new ActivityMonthlySavings2Binding((DrawerLayout) rootView, navHost, navigationFragment);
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
