/*
 * Wraps a FrameLayout root holding a required RecyclerView and ProgressBar. bind is the only
 * factory method and takes a view that has already been inflated; the constructor is public as
 * well.
 */
package se.belleto.calritix.feature.loan.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.sparbankerna.calritix.R;

/** The views of fragment_recycler_view_loading: a list, and the loading indicator shown instead of it. */
public final class FragmentRecyclerViewLoadingBinding implements ViewBinding {
    public final FrameLayout rootView;

    public final RecyclerView recyclerView;

    public final ProgressBar loadingIndicator;

    /**
     * Public and unchecked, unlike bind: values, null included, are stored as given.
     */
    public FragmentRecyclerViewLoadingBinding(FrameLayout rootView, RecyclerView recyclerView, ProgressBar loadingIndicator) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
        this.loadingIndicator = loadingIndicator;
    }

    public static FragmentRecyclerViewLoadingBinding bind(View view) {
        // i tracks the id being looked up. The nested ifs leave it at the first id not found,
        // recycler view first, so the exception names that view.
        int i = R.id.recycler_view;
        RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, i);
        if (recyclerView != null) {
            i = R.id.loadingIndicator;
            ProgressBar loadingIndicator = (ProgressBar) ViewBindings.findChildViewById(view, i);
            if (loadingIndicator != null) {
                // The FrameLayout cast runs only when both children exist; any other root type
                // throws ClassCastException.
                return new FragmentRecyclerViewLoadingBinding((FrameLayout) view, recyclerView, loadingIndicator);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
