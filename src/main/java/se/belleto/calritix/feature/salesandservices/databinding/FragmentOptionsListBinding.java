/*
 * Binds the options-list layout, a searchable list screen, to typed view references. The static
 * bind method looks up five children of the root by id and stops at the first one missing. When
 * all are found, it casts the root to ConstraintLayout and passes it with four of the children to
 * the constructor, which stores them in final fields. A missing child raises a
 * NullPointerException that names its resource.
 */
package se.belleto.calritix.feature.salesandservices.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.ui.search.OakSearchFeedback;

public final class FragmentOptionsListBinding implements ViewBinding {
    public final RecyclerView recyclerView;

    public final ConstraintLayout root;

    public final SearchView searchView;

    public final OakSearchFeedback searchFeedback;

    public final Toolbar toolbar;

    /**
     * The parameter order (searchView before recyclerView) differs from the field declaration
     * order, so direct callers must follow this signature.
     */
    public FragmentOptionsListBinding(
            ConstraintLayout root,
            SearchView searchView,
            RecyclerView recyclerView,
            OakSearchFeedback searchFeedback,
            Toolbar toolbar
    ) {
        this.root = root;
        this.searchView = searchView;
        this.recyclerView = recyclerView;
        this.searchFeedback = searchFeedback;
        this.toolbar = toolbar;
    }

    public static FragmentOptionsListBinding bind(View view) {
        int id;
        // The search view is found under the optionsSearchView id, not an id matching its field
        // name.
        id = R.id.optionsSearchView;
        SearchView searchView = ViewBindings.findChildViewById(view, id);
        if (searchView != null) {
            id = R.id.recycler_view;
            RecyclerView recyclerView = ViewBindings.findChildViewById(view, id);
            if (recyclerView != null) {
                id = R.id.search_feedback;
                OakSearchFeedback searchFeedback = ViewBindings.findChildViewById(view, id);
                if (searchFeedback != null) {
                    id = R.id.toolbar;
                    Toolbar toolbar = ViewBindings.findChildViewById(view, id);
                    if (toolbar != null) {
                        // toolbar_area_overlay must exist for binding to succeed, but the result
                        // is discarded after the null check.
                        id = R.id.toolbar_area_overlay;
                        FrameLayout toolbarAreaOverlay = ViewBindings.findChildViewById(view, id);
                        if (toolbarAreaOverlay != null) {
                            // The cast happens after every lookup, so a root that is not a
                            // ConstraintLayout yields ClassCastException rather than the
                            // missing-view message.
                            return new FragmentOptionsListBinding((ConstraintLayout) view, searchView, recyclerView, searchFeedback, toolbar);
                        }
                    }
                }
            }
        }
        // id still holds the last id assigned, which is the one whose lookup returned null. For
        // example, a layout without search_feedback reports that name.
        String errorMessage = "Missing required view with ID: ".concat(view.getResources().getResourceName(id));
        throw new NullPointerException(errorMessage);
    }

    @Override
    public final View getRoot() {
        return root;
    }
}
