/*
 * Holds the views of the advisory activity's layout. inflate builds the view tree, looks up the
 * nav host and the navigation frame below the root, and passes them with the root to the
 * constructor. The root is a drawer layout, so root and drawerLayout are the same object, and
 * getRoot returns it for the caller to show.
 */
package se.belleto.calritix.feature.advisory.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.sparbankerna.calritix.R;

/** ViewBinding for the advisory activity layout: the drawer, the nav host and the navigation fragment. */
public final class ActivityAdvisoryBinding implements ViewBinding {

    public final DrawerLayout root;

    public final DrawerLayout drawerLayout;

    public final FragmentContainerView navHost;

    public final FrameLayout navigationFragment;

    public ActivityAdvisoryBinding(DrawerLayout rootVal, FragmentContainerView navHostVal, FrameLayout navigationFragmentVal) {
        root = rootVal;
        drawerLayout = rootVal;
        navHost = navHostVal;
        navigationFragment = navigationFragmentVal;
    }

    public static ActivityAdvisoryBinding inflate(LayoutInflater inflater) {
        // No parent is passed, so the root gets no layout params from one and stays unattached
        // until the caller adds it.
        View rootView = inflater.inflate(R.layout.activity_advisory, null, false);
        // id always holds the view being looked up, so the exception names the first one missing:
        // with navHost found but navigation_fragment absent, id is navigation_fragment at the
        // throw.
        int id = R.id.nav_host;
        FragmentContainerView navHost = (FragmentContainerView) ViewBindings.findChildViewById(rootView, R.id.nav_host);
        if (navHost != null) {
            id = R.id.navigation_fragment;
            FrameLayout navigationFragment = (FrameLayout) ViewBindings.findChildViewById(rootView, R.id.navigation_fragment);
            if (navigationFragment != null) {
                // The cast fails with ClassCastException if the layout's root is not a
                // DrawerLayout.
                return new ActivityAdvisoryBinding((DrawerLayout) rootView, navHost, navigationFragment);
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
