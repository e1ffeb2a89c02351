/*
 * Binds the key-customer layout to typed view references. The static bind method checks five
 * children of the root view by id in a fixed order and builds the binding only if every one is
 * present. Four of those children, plus the root cast to ConstraintLayout, are passed to the
 * constructor and held in final fields. The first missing child aborts binding with a
 * NullPointerException naming its resource.
 */
package se.belleto.calritix.feature.salesandservices.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.ui.banner.OakBanner;

public final class FragmentKeyCustomerBinding implements ViewBinding {
    public final OakBanner errorBannerArea;

    public final FrameLayout loadingIndicator;

    public final RecyclerView recyclerView;

    public final ConstraintLayout root;

    public final Toolbar toolbar;

    /**
     * Assigns the fields as given, with no null checks. bind only calls this once every lookup has
     * returned a view.
     */
    public FragmentKeyCustomerBinding(
            ConstraintLayout root,
            OakBanner errorBannerArea,
            FrameLayout loadingIndicator,
            RecyclerView recyclerView,
            Toolbar toolbar
    ) {
        this.root = root;
        this.errorBannerArea = errorBannerArea;
        this.loadingIndicator = loadingIndicator;
        this.recyclerView = recyclerView;
        this.toolbar = toolbar;
    }

    public static FragmentKeyCustomerBinding bind(View view) {
        // Each lookup first writes its id here, so the error path can report which view was not
        // found.
        int id;
        id = R.id.error_banner_area;
        OakBanner errorBannerArea = ViewBindings.findChildViewById(view, id);
        if (errorBannerArea != null) {
            id = R.id.loadingIndicator;
            FrameLayout loadingIndicator = ViewBindings.findChildViewById(view, id);
            if (loadingIndicator != null) {
                id = R.id.recycler_view;
                RecyclerView recyclerView = ViewBindings.findChildViewById(view, id);
                if (recyclerView != null) {
                    id = R.id.toolbar;
                    Toolbar toolbar = ViewBindings.findChildViewById(view, id);
                    if (toolbar != null) {
                        id = R.id.toolbar_area_overlay;
                        // The overlay is required to be present but is neither passed on nor kept
                        // in a field.
                        FrameLayout toolbarAreaOverlay = ViewBindings.findChildViewById(view, id);
                        if (toolbarAreaOverlay != null) {
                            // The root is cast only after all lookups succeed. A root of another
                            // type therefore throws ClassCastException here, not the missing-view
                            // error.
                            return new FragmentKeyCustomerBinding((ConstraintLayout) view, errorBannerArea, loadingIndicator, recyclerView, toolbar);
                        }
                    }
                }
            }
        }
        // getResourceName turns the failing id into a readable name, such as one ending in
        // id/recycler_view when the list is absent.
        String errorMessage = "Missing required view with ID: ".concat(view.getResources().getResourceName(id));
        throw new NullPointerException(errorMessage);
    }

    @Override
    public final View getRoot() {
        return root;
    }
}
