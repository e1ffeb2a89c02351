/*
 * Wraps an inflated layout in typed view references. bind checks that the loading indicator,
 * recycler view, scroll view, swipe-refresh layout and toolbar all exist under the given view. It
 * then keeps the root, the indicator, the recycler view and the toolbar. The scroll view and
 * swipe-refresh layout are checked for presence only and are not stored. getRoot returns the root
 * LinearLayout.
 */
package se.belleto.calritix.feature.advisory.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.feature.advisory.customviews.CustomNestedScrollView;

public final class FragmentScrollableRecyclerViewWithToolbarBinding implements ViewBinding {
    public final LinearLayout rootView;
    public final FrameLayout loadingIndicator;
    public final RecyclerView recyclerView;
    public final Toolbar toolbar;

    /**
     * The parameter order differs from the field order (indicator, root, toolbar, recycler view),
     * and bind passes its arguments in that order.
     */
    public FragmentScrollableRecyclerViewWithToolbarBinding(FrameLayout loadingIndicator, LinearLayout rootView, Toolbar toolbar, RecyclerView recyclerView) {
        this.rootView = rootView;
        this.loadingIndicator = loadingIndicator;
        this.recyclerView = recyclerView;
        this.toolbar = toolbar;
    }

    public static FragmentScrollableRecyclerViewWithToolbarBinding bind(View view) {
        // id is reassigned before each lookup, so when a lookup returns null it still holds the id
        // of the view that was missing.
        int id = R.id.loadingIndicator;
        FrameLayout frameLayout = ViewBindings.findChildViewById(view, id);
        if (frameLayout != null) {
            id = R.id.recycler_view;
            RecyclerView recyclerView = ViewBindings.findChildViewById(view, id);
            if (recyclerView != null) {
                id = R.id.scroll_view;
                CustomNestedScrollView scrollView = ViewBindings.findChildViewById(view, id);
                if (scrollView != null) {
                    id = R.id.swipeRefresh;
                    SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(view, id);
                    if (swipeRefresh != null) {
                        id = R.id.toolbar;
                        Toolbar toolbar = ViewBindings.findChildViewById(view, id);
                        if (toolbar != null) {
                            // The cast expects the passed view to be a LinearLayout; any other
                            // root type throws ClassCastException.
                            return new FragmentScrollableRecyclerViewWithToolbarBinding(frameLayout, (LinearLayout)view, toolbar, recyclerView);
                        }
                    }
                }
            }
        }
        // Reached only when a lookup failed. For example, if the toolbar is absent, id is
        // R.id.toolbar and the exception message names that resource.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final View getRoot() {
        return this.rootView;
    }
}
