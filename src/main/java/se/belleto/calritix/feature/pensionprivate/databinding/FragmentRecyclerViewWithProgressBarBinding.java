/*
 * View binding for a layout whose root is a LinearLayout holding a RecyclerView and a
 * SwipeRefreshLayout. bind looks up both children by id in order and builds the binding only when
 * both are found. Otherwise it throws with the resource name of the first missing id. getRoot
 * returns the LinearLayout.
 */
package se.belleto.calritix.feature.pensionprivate.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.sparbankerna.calritix.R;

public final class FragmentRecyclerViewWithProgressBarBinding implements ViewBinding {
    public final RecyclerView recyclerView;
    public final LinearLayout root;
    public final SwipeRefreshLayout swipeRefresh;

    public FragmentRecyclerViewWithProgressBarBinding(LinearLayout linearLayout, RecyclerView recyclerView, SwipeRefreshLayout swipeRefreshLayout) {
        this.root = linearLayout;
        this.recyclerView = recyclerView;
        this.swipeRefresh = swipeRefreshLayout;
    }

    public static FragmentRecyclerViewWithProgressBarBinding bind(View view) {
        // id is the one being looked up, so the exception names the first child that is missing.
        int id = R.id.recycler_view;
        RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, R.id.recycler_view);
        if (recyclerView != null) {
            id = R.id.swipeRefresh;
            SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) ViewBindings.findChildViewById(view, R.id.swipeRefresh);
            if (swipeRefreshLayout != null) {
                // The root cast assumes the view passed in is the LinearLayout itself; any other
                // root type throws ClassCastException.
                return new FragmentRecyclerViewWithProgressBarBinding((LinearLayout) view, recyclerView, swipeRefreshLayout);
            }
        }
        // Reached when either lookup returns null. For example, if the recycler view is found but
        // the refresh layout is not, id holds R.id.swipeRefresh and the message names it.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @Override // androidx.viewbinding.ViewBinding
    public final View getRoot() {
        return this.root;
    }
}
