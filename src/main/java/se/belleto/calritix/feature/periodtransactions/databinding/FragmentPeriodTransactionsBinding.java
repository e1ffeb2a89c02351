/*
 * Binds the period-transactions layout to typed view references. The static bind method looks up
 * six required children of a ConstraintLayout root by id. Only when all six are found does it pass
 * the root and four of those children to the constructor, which keeps them in final fields.
 * Callers then reach the views through those fields and through getRoot. A missing child stops
 * binding with a NullPointerException that names the child's resource.
 */
package se.belleto.calritix.feature.periodtransactions.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.ui.selection.OakPageStepper;
import se.belleto.calritix.ui.view.OakSwipeRefreshLayout;

public final class FragmentPeriodTransactionsBinding implements ViewBinding {
    public final FrameLayout loadingIndicator;

    public final OakPageStepper pageStepper;

    public final RecyclerView periodTransactionsRecyclerView;

    public final ConstraintLayout root;

    public final Toolbar toolbar;

    /**
     * Stores the references without checking them. When the object comes from bind, every argument
     * is non-null and root is the view that was searched.
     */
    public FragmentPeriodTransactionsBinding(
            ConstraintLayout root,
            FrameLayout loadingIndicator,
            OakPageStepper pageStepper,
            RecyclerView periodTransactionsRecyclerView,
            Toolbar toolbar
    ) {
        this.root = root;
        this.loadingIndicator = loadingIndicator;
        this.pageStepper = pageStepper;
        this.periodTransactionsRecyclerView = periodTransactionsRecyclerView;
        this.toolbar = toolbar;
    }

    public static FragmentPeriodTransactionsBinding bind(View view) {
        // id is set again before each lookup. If a lookup returns null, control falls through to
        // the throw with id still holding the first missing view's id.
        int id;
        id = R.id.loadingIndicator;
        FrameLayout loadingIndicator = ViewBindings.findChildViewById(view, id);
        if (loadingIndicator != null) {
            id = R.id.pageStepper;
            OakPageStepper pageStepper = ViewBindings.findChildViewById(view, id);
            if (pageStepper != null) {
                // The cast runs only after the first two lookups succeed. A root that is not a
                // ConstraintLayout then fails here with ClassCastException instead of the
                // missing-view error.
                ConstraintLayout constraintLayout = (ConstraintLayout) view;
                id = R.id.periodTransactionsRecyclerView;
                RecyclerView periodTransactionsRecyclerView = ViewBindings.findChildViewById(view, id);
                if (periodTransactionsRecyclerView != null) {
                    id = R.id.swipeRefresh;
                    // swipeRefresh here, and toolbarLayout below, must exist for binding to
                    // succeed, but neither is passed on or kept in a field.
                    OakSwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(view, id);
                    if (swipeRefresh != null) {
                        id = R.id.toolbar;
                        Toolbar toolbar = ViewBindings.findChildViewById(view, id);
                        if (toolbar != null) {
                            id = R.id.toolbarLayout;
                            FrameLayout toolbarLayout = ViewBindings.findChildViewById(view, id);
                            if (toolbarLayout != null) {
                                return new FragmentPeriodTransactionsBinding(constraintLayout, loadingIndicator, pageStepper, periodTransactionsRecyclerView, toolbar);
                            }
                        }
                    }
                }
            }
        }
        // For example, if the toolbar lookup returns null, id is R.id.toolbar and the message ends
        // with that resource's name in package:id/toolbar form.
        String errorMessage = "Missing required view with ID: ".concat(view.getResources().getResourceName(id));
        throw new NullPointerException(errorMessage);
    }

    @Override
    public final View getRoot() {
        return root;
    }
}
