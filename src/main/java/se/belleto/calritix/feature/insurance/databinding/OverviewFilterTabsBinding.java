/*
 * Binds the overview_filter_tabs layout, whose views are merged straight into the caller's parent.
 * The binding's root is therefore that parent rather than a view of its own. inflate adds the
 * layout's views to the parent, then binds the parent, finding the tab layout among its children.
 */
package se.belleto.calritix.feature.insurance.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;

import se.sparbankerna.calritix.R;

/** Binding of the merged layout {@code overview_filter_tabs}: its root is the parent it is inflated into. */
public final class OverviewFilterTabsBinding implements ViewBinding {
    @NonNull
    private final ViewGroup rootView;
    @NonNull
    public final TabLayout tabLayout;

    private OverviewFilterTabsBinding(@NonNull ViewGroup rootView, @NonNull TabLayout tabLayout) {
        this.rootView = rootView;
        this.tabLayout = tabLayout;
    }

    @NonNull
    @Override
    public ViewGroup getRoot() {
        return rootView;
    }

    @NonNull
    public static OverviewFilterTabsBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // With a non-null root and no attach flag, the inflater attaches the views to parent,
        // which a merged layout requires.
        inflater.inflate(R.layout.overview_filter_tabs, parent);
        return bind(parent);
    }

    @NonNull
    public static OverviewFilterTabsBinding bind(@NonNull View view) {
        int id = R.id.tabLayout;
        TabLayout tabLayout = ViewBindings.findChildViewById(view, id);
        if (tabLayout == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
        }
        // The cast throws when bind is given a view that is not a ViewGroup.
        return new OverviewFilterTabsBinding((ViewGroup) view, tabLayout);
    }
}
