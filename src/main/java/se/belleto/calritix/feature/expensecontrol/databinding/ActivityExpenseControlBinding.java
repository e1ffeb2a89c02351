/*
 * Holds the views of the expense control activity's layout: a DrawerLayout at the root that holds
 * two fragment containers. inflate builds the layout without a parent and looks up both containers
 * before it makes the binding.
 */
package se.belleto.calritix.feature.expensecontrol.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.sparbankerna.calritix.R;

/** ViewBinding for the expense control activity layout: the drawer, the nav host and the navigation fragment. */
public final class ActivityExpenseControlBinding implements ViewBinding {

    /**
     * root and drawerLayout are the same DrawerLayout instance, and getRoot returns it.
     */
    public final DrawerLayout root;

    public final DrawerLayout drawerLayout;

    public final FragmentContainerView navExpenseControlHost;

    public final FragmentContainerView navigationFragment;

    public ActivityExpenseControlBinding(DrawerLayout rootVal, FragmentContainerView navHostVal,
            FragmentContainerView navigationFragmentVal) {
        root = rootVal;
        drawerLayout = rootVal;
        navExpenseControlHost = navHostVal;
        navigationFragment = navigationFragmentVal;
    }

    public static ActivityExpenseControlBinding inflate(LayoutInflater inflater) {
        // The layout is inflated with no parent and is not attached, so the returned root is
        // detached.
        View rootView = inflater.inflate(R.layout.activity_expense_control, null, false);
        int id = R.id.nav_expense_control_host;
        FragmentContainerView navHost = ViewBindings.findChildViewById(rootView, id);
        if (navHost != null) {
            id = R.id.navigationFragment;
            FragmentContainerView navigationFragment = ViewBindings.findChildViewById(rootView, id);
            if (navigationFragment != null) {
                // The layout's root must be a DrawerLayout, otherwise this cast throws
                // ClassCastException.
                return new ActivityExpenseControlBinding((DrawerLayout) rootView, navHost, navigationFragment);
            }
        }
        // id still holds the last id looked up, so the message names the first missing container.
        // For example, when both are absent it names the nav host.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @Override
    public final View getRoot() {
        return root;
    }
}
