/*
 * Binds the customer cases layout. bind looks up each required child by id, in a fixed order, and
 * throws a descriptive exception at the first one missing. On success it wraps the root
 * ConstraintLayout and exposes the loading indicator, list, tabs and toolbar.
 */
package se.belleto.calritix.feature.trackandtrace.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.ui.tab.OakTabLayout;

public final class FragmentCustomerCasesBinding implements ViewBinding {
    /**
     * Holds the view passed to bind, and getRoot returns it.
     */
    public final ConstraintLayout rootView;

    public final FrameLayout loadingIndicator;

    public final RecyclerView recyclerView;

    public final OakTabLayout tabLayout;

    public final Toolbar toolbar;

    public FragmentCustomerCasesBinding(ConstraintLayout constraintLayout, FrameLayout frameLayout, RecyclerView recyclerView2, OakTabLayout oakTabLayout, Toolbar toolbar2) {
        this.rootView = constraintLayout;
        this.loadingIndicator = frameLayout;
        this.recyclerView = recyclerView2;
        this.tabLayout = oakTabLayout;
        this.toolbar = toolbar2;
    }

    public static FragmentCustomerCasesBinding bind(View view) {
        // i always holds the id of the view currently being looked up, so the exception names the
        // exact view that was missing.
        int i = R.id.loadingIndicator;
        FrameLayout frameLayout = (FrameLayout) ViewBindings.findChildViewById(view, R.id.loadingIndicator);
        if (frameLayout != null) {
            i = R.id.recycler_view;
            RecyclerView recyclerView2 = (RecyclerView) ViewBindings.findChildViewById(view, R.id.recycler_view);
            if (recyclerView2 != null) {
                i = R.id.tab_container;
                // tab_container and toolbar_container must exist for binding to succeed, even
                // though no field keeps them.
                LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view, R.id.tab_container);
                if (linearLayout != null) {
                    i = R.id.tab_layout;
                    OakTabLayout oakTabLayout = (OakTabLayout) ViewBindings.findChildViewById(view, R.id.tab_layout);
                    if (oakTabLayout != null) {
                        i = R.id.toolbar;
                        Toolbar toolbar2 = (Toolbar) ViewBindings.findChildViewById(view, R.id.toolbar);
                        if (toolbar2 != null) {
                            i = R.id.toolbar_container;
                            FrameLayout frameLayout2 = (FrameLayout) ViewBindings.findChildViewById(view, R.id.toolbar_container);
                            if (frameLayout2 != null) {
                                // The root view is cast to ConstraintLayout, so a layout with a
                                // different root type fails here with a ClassCastException.
                                return new FragmentCustomerCasesBinding((ConstraintLayout) view, frameLayout, recyclerView2, oakTabLayout, toolbar2);
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null. For example, if recycler_view is absent, i
        // holds R.id.recycler_view and the message ends with that id's resource name; only the
        // first missing view is reported.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    @Override
    public final View getRoot() {
        return this.rootView;
    }
}
