/*
 * Gives typed access to the activity_funds layout: a LinearLayout root holding a SubmenuView and a
 * FrameLayout for the funds content. inflate inflates the layout unattached, adds it to the parent
 * when asked and calls bind. bind looks up the submenu first and the content frame second. There
 * is no one-argument inflate, so callers always pass a parent and an attach flag.
 */
package se.belleto.calritix.feature.savingsinvestments.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import se.belleto.calritix.feature.savingsinvestments.components.SubmenuView;

import se.sparbankerna.calritix.R;

/** Binding of activity_funds: the funds pages under the savings submenu. */
public final class ActivityFundsBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final SubmenuView activityFundsSubmenu;
    public final FrameLayout activityFundsFragment;

    private ActivityFundsBinding(LinearLayout rootView, SubmenuView activityFundsSubmenu, FrameLayout activityFundsFragment) {
        this.rootView = rootView;
        this.activityFundsSubmenu = activityFundsSubmenu;
        this.activityFundsFragment = activityFundsFragment;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityFundsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_funds, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityFundsBinding bind(View rootView) {
        int id;
        // Each failed lookup leaves id set to the missing view. If both views are missing, the
        // message names activity_funds_submenu, the first one checked.
        missingId: {
            id = R.id.activity_funds_submenu;
            SubmenuView activityFundsSubmenu = ViewBindings.findChildViewById(rootView, id);
            if (activityFundsSubmenu == null) {
                break missingId;
            }
            id = R.id.activity_funds_fragment;
            FrameLayout activityFundsFragment = ViewBindings.findChildViewById(rootView, id);
            if (activityFundsFragment == null) {
                break missingId;
            }
            // The cast assumes the layout's root is a LinearLayout, and getRoot returns it with
            // that type.
            return new ActivityFundsBinding((LinearLayout) rootView, activityFundsSubmenu, activityFundsFragment);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
