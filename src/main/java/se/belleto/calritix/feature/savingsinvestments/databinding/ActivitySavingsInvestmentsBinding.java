/*
 * Gives typed access to the activity_savings_investments layout: a DrawerLayout root with a
 * FragmentContainerView nav host and a FrameLayout for navigation. inflate inflates it unattached,
 * optionally adds it to the parent and calls bind, which needs both children. There is no separate
 * root field: getRoot returns drawerLayout, which bind sets from the root itself. The constructor
 * is public.
 */
package se.belleto.calritix.feature.savingsinvestments.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.sparbankerna.calritix.R;

/** Binding of activity_savings_investments: the drawer, the nav host and the new navigation's pane. */
public final class ActivitySavingsInvestmentsBinding implements ViewBinding {
    public final DrawerLayout drawerLayout;
    public final FragmentContainerView navHost;
    public final FrameLayout navigationFragment;

    public ActivitySavingsInvestmentsBinding(DrawerLayout drawerLayout, FragmentContainerView navHost, FrameLayout navigationFragment) {
        this.drawerLayout = drawerLayout;
        this.navHost = navHost;
        this.navigationFragment = navigationFragment;
    }

    public static ActivitySavingsInvestmentsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivitySavingsInvestmentsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_savings_investments, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivitySavingsInvestmentsBinding bind(View view) {
        // i tracks the id being looked up so the error below names the missing view. With nav_host
        // present and navigation_fragment absent, it names navigation_fragment.
        int i = R.id.nav_host;
        FragmentContainerView navHost = (FragmentContainerView) ViewBindings.findChildViewById(view, R.id.nav_host);
        if (navHost != null) {
            i = R.id.navigation_fragment;
            FrameLayout navigationFragment = (FrameLayout) ViewBindings.findChildViewById(view, R.id.navigation_fragment);
            if (navigationFragment != null) {
                // The root is cast, not looked up, so a root other than a DrawerLayout fails here
                // with ClassCastException.
                return new ActivitySavingsInvestmentsBinding((DrawerLayout) view, navHost, navigationFragment);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    @Override
    public final DrawerLayout getRoot() {
        return this.drawerLayout;
    }
}
