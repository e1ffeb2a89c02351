/*
 * Gives typed access to the activity_market_overview layout, a DrawerLayout root with a
 * navigationFragment frame inside. The one-argument inflate passes no parent. The three-argument
 * inflate inflates unattached and adds the root to the parent when asked. Both pass the root to
 * bind, which requires navigationFragment among the root's descendants and otherwise throws a
 * NullPointerException naming the id's resource.
 */
package se.belleto.calritix.feature.savingsinvestments.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.sparbankerna.calritix.R;

/** Binding of activity_market_overview: the drawer, the market nav host and the navigation bar's place. */
public final class ActivityMarketOverviewBinding implements ViewBinding {
    private final DrawerLayout rootView;
    public final DrawerLayout drawerLayout;
    public final FrameLayout navigationFragment;

    private ActivityMarketOverviewBinding(DrawerLayout rootView, DrawerLayout drawerLayout, FrameLayout navigationFragment) {
        this.rootView = rootView;
        this.drawerLayout = drawerLayout;
        this.navigationFragment = navigationFragment;
    }

    @Override
    public DrawerLayout getRoot() {
        return rootView;
    }

    public static ActivityMarketOverviewBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityMarketOverviewBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_market_overview, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityMarketOverviewBinding bind(View rootView) {
        int id;
        missingId: {
            // This is the only lookup, so every failure of bind's search reports
            // navigationFragment.
            id = R.id.navigationFragment;
            FrameLayout navigationFragment = ViewBindings.findChildViewById(rootView, id);
            if (navigationFragment == null) {
                break missingId;
            }
            // drawerLayout is the root cast again rather than a child. rootView and drawerLayout
            // are therefore one view, and a root of another type fails with ClassCastException.
            DrawerLayout drawerLayout = (DrawerLayout) rootView;
            return new ActivityMarketOverviewBinding((DrawerLayout) rootView, drawerLayout, navigationFragment);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
