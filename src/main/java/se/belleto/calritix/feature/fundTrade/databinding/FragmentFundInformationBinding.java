/*
 * Gives the fund information screen typed access to its three views, found once in the inflated
 * layout. The constructor only stores what it is given, while bind looks up each required child in
 * turn and builds the binding only when all of them are found. The root is the view passed to
 * bind, cast to a FrameLayout.
 */
package se.belleto.calritix.feature.fundTrade.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.sparbankerna.calritix.R;

/**
 * View binding for fragment_fund_information: the toolbar, the list and the loading indicator.
 */
public final class FragmentFundInformationBinding implements ViewBinding {
    public final FrameLayout root;
    public final Toolbar toolbar;
    public final RecyclerView recyclerView;
    public final ProgressBar loadingIndicator;

    public FragmentFundInformationBinding(FrameLayout root, Toolbar toolbar, RecyclerView recyclerView, ProgressBar loadingIndicator) {
        this.root = root;
        this.toolbar = toolbar;
        this.recyclerView = recyclerView;
        this.loadingIndicator = loadingIndicator;
    }

    public static FragmentFundInformationBinding bind(View view) {
        // id is reassigned before each lookup, so when a lookup fails it still holds that view's
        // id. For example, with the toolbar found and the list missing, the exception names
        // R.id.recyclerView.
        int id = R.id.toolbar;
        Toolbar toolbar = ViewBindings.findChildViewById(view, id);
        if (toolbar != null) {
            id = R.id.recyclerView;
            RecyclerView recyclerView = ViewBindings.findChildViewById(view, id);
            if (recyclerView != null) {
                id = R.id.loadingIndicator;
                ProgressBar loadingIndicator = ViewBindings.findChildViewById(view, id);
                if (loadingIndicator != null) {
                    // The cast fails with a ClassCastException when the layout's root is not a
                    // FrameLayout.
                    return new FragmentFundInformationBinding((FrameLayout) view, toolbar, recyclerView, loadingIndicator);
                }
            }
        }
        // Reached only when one of the three lookups returned null. getResourceName turns the
        // numeric id into its resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @Override
    public FrameLayout getRoot() {
        return root;
    }
}
