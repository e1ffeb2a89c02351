/*
 * Holds the calculator screen's five views by type, each found once by id. inflate inflates
 * fragment_pension_calculator unattached, adds it to parent on request and binds its top view, so
 * getRoot returns that same view. bind checks the toolbar, tabs, list and loading indicator in
 * that order and throws naming the first one that is absent.
 */
package se.belleto.calritix.feature.pensionprivate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.belleto.calritix.ui.tab.OakTabLayout;
import se.sparbankerna.calritix.R;

/**
 * View binding for the older pension calculator: a toolbar, the pension tabs, the list and a
 * loading indicator.
 */
public final class FragmentPensionCalculatorBinding implements ViewBinding {
    public final LinearLayout root;
    public final Toolbar toolbar;
    public final OakTabLayout pensionTopTabLayout;
    public final RecyclerView recyclerView;
    public final ProgressBar loadingIndicator;

    public FragmentPensionCalculatorBinding(LinearLayout root, Toolbar toolbar, OakTabLayout pensionTopTabLayout,
            RecyclerView recyclerView, ProgressBar loadingIndicator) {
        this.root = root;
        this.toolbar = toolbar;
        this.pensionTopTabLayout = pensionTopTabLayout;
        this.recyclerView = recyclerView;
        this.loadingIndicator = loadingIndicator;
    }

    public static FragmentPensionCalculatorBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing false and adding the view by hand allows a null parent when attachToParent is
        // false.
        View view = inflater.inflate(R.layout.fragment_pension_calculator, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public static FragmentPensionCalculatorBinding bind(View view) {
        // Each step sets id before its lookup, so the message names the view that failed. For
        // example, a layout without loading_indicator passes three checks and reports that id.
        int id = R.id.toolbar;
        Toolbar toolbar = ViewBindings.findChildViewById(view, id);
        if (toolbar != null) {
            id = R.id.pension_top_tab_layout;
            OakTabLayout tabLayout = ViewBindings.findChildViewById(view, id);
            if (tabLayout != null) {
                id = R.id.recycler_view;
                RecyclerView recyclerView = ViewBindings.findChildViewById(view, id);
                if (recyclerView != null) {
                    id = R.id.loading_indicator;
                    ProgressBar loadingIndicator = ViewBindings.findChildViewById(view, id);
                    if (loadingIndicator != null) {
                        // The view passed in must itself be a LinearLayout, or this cast throws.
                        return new FragmentPensionCalculatorBinding((LinearLayout) view, toolbar, tabLayout, recyclerView, loadingIndicator);
                    }
                }
            }
        }
        // This is reached only when a lookup found nothing; getResourceName turns the id into its
        // full resource name.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @Override // androidx.viewbinding.ViewBinding
    public final View getRoot() {
        return this.root;
    }
}
