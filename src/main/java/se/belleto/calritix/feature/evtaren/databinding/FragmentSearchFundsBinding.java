/*
 * Binds the search-funds fragment layout. bind looks up the loading indicator, the list, the
 * search input and the toolbar among the given root's descendants, and also requires a toolbar
 * container to be present. It then passes the found views to the constructor, which stores them in
 * public final fields next to the root. getRoot returns that root ConstraintLayout.
 */
package se.belleto.calritix.feature.evtaren.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.ui.search.OakSearchView;

public final class FragmentSearchFundsBinding implements ViewBinding {

    public final ConstraintLayout rootView;

    public final FrameLayout loadingIndicator;

    public final RecyclerView recyclerView;

    public final OakSearchView searchInput;

    public final Toolbar toolbar;

    public FragmentSearchFundsBinding(ConstraintLayout rootView, FrameLayout loadingIndicator, RecyclerView recyclerView, OakSearchView searchInput, Toolbar toolbar) {
        this.rootView = rootView;
        this.loadingIndicator = loadingIndicator;
        this.recyclerView = recyclerView;
        this.searchInput = searchInput;
        this.toolbar = toolbar;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    /**
     * Lookups run in a fixed order and stop at the first miss. id always holds the id currently
     * being looked up, so the exception names exactly that view. For example, if the search input
     * is absent, id is R.id.search_input, the toolbar is never searched, and the message ends with
     * that id's resource name in package:type/entry form.
     */
    public static FragmentSearchFundsBinding bind(View view) {
        int id;
        missingId: {
            id = R.id.loadingIndicator;
            FrameLayout loadingIndicator = ViewBindings.findChildViewById(view, id);
            if (loadingIndicator == null) {
                break missingId;
            }

            id = R.id.recyclerView;
            RecyclerView recyclerView = ViewBindings.findChildViewById(view, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.search_input;
            OakSearchView searchInput = ViewBindings.findChildViewById(view, id);
            if (searchInput == null) {
                break missingId;
            }

            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(view, id);
            if (toolbar == null) {
                break missingId;
            }

            // The container must exist for bind to succeed, but the constructor receives no
            // reference to it, so it gets no field.
            id = R.id.toolbar_container;
            FrameLayout toolbarContainer = ViewBindings.findChildViewById(view, id);
            if (toolbarContainer == null) {
                break missingId;
            }

            // The cast runs only after every lookup has passed, so a root that is not a
            // ConstraintLayout throws ClassCastException rather than a missing-view error.
            return new FragmentSearchFundsBinding((ConstraintLayout) view, loadingIndicator,
                    recyclerView, searchInput, toolbar);
        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
