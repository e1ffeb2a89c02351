/*
 * Gives typed access to the activity_favorites layout: a DrawerLayout root, stored as both
 * rootView and navigationDrawers, and its navigationFragment frame. Both inflate overloads end in
 * bind, which can also wrap a view inflated elsewhere. bind searches the root's descendants for
 * navigationFragment and, when none is found, throws a NullPointerException with the id's resource
 * name.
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

/** Binding of activity_favorites: the drawers, the favourites' nav host and the navigation bar's place. */
public final class ActivityFavoritesBinding implements ViewBinding {
    private final DrawerLayout rootView;
    public final DrawerLayout navigationDrawers;
    public final FrameLayout navigationFragment;

    private ActivityFavoritesBinding(DrawerLayout rootView, DrawerLayout navigationDrawers, FrameLayout navigationFragment) {
        this.rootView = rootView;
        this.navigationDrawers = navigationDrawers;
        this.navigationFragment = navigationFragment;
    }

    @Override
    public DrawerLayout getRoot() {
        return rootView;
    }

    public static ActivityFavoritesBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityFavoritesBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Attach stays off even when attachToParent is true, so the returned view is the layout's
        // root rather than the parent. addView attaches it afterwards.
        View root = inflater.inflate(R.layout.activity_favorites, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityFavoritesBinding bind(View rootView) {
        int id;
        missingId: {
            // Only navigationFragment is looked up. The drawer needs no lookup because it is the
            // root itself.
            id = R.id.navigationFragment;
            FrameLayout navigationFragment = ViewBindings.findChildViewById(rootView, id);
            if (navigationFragment == null) {
                break missingId;
            }
            DrawerLayout navigationDrawers = (DrawerLayout) rootView;
            return new ActivityFavoritesBinding((DrawerLayout) rootView, navigationDrawers, navigationFragment);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
