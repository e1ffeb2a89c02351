/*
 * Holds the views of the cashflow categories layout: a loading overlay, the period stepper, the
 * list and the toolbar under a ConstraintLayout root. `bind` finds each child by id in a fixed
 * order and builds the binding only when all four are present.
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

/** The views of a period's expenses by category (fragment_cashflow_categories). */
public final class FragmentCashflowCategoriesBinding implements ViewBinding {
    public final FrameLayout loadingIndicator;

    public final OakPageStepper pageStepper;

    public final RecyclerView periodTransactionsRecyclerView;

    /**
     * The view passed to `bind`, returned by `getRoot`.
     */
    public final ConstraintLayout root;

    public final Toolbar toolbar;

    public FragmentCashflowCategoriesBinding(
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

    public static FragmentCashflowCategoriesBinding bind(View view) {
        // Holds the id of the last lookup, so the exception below names the first view that was
        // missing.
        int id;
        id = R.id.loadingIndicator;
        // Looks among the root's descendants; a missing view gives null, which ends the nested
        // checks.
        FrameLayout loadingIndicator = ViewBindings.findChildViewById(view, id);
        if (loadingIndicator != null) {
            id = R.id.pageStepper;
            OakPageStepper pageStepper = ViewBindings.findChildViewById(view, id);
            if (pageStepper != null) {
                id = R.id.periodTransactionsRecyclerView;
                RecyclerView periodTransactionsRecyclerView = ViewBindings.findChildViewById(view, id);
                if (periodTransactionsRecyclerView != null) {
                    id = R.id.toolbar;
                    Toolbar toolbar = ViewBindings.findChildViewById(view, id);
                    if (toolbar != null) {
                        // The cast requires the bound view to be the layout's ConstraintLayout
                        // root; any other view type throws ClassCastException.
                        return new FragmentCashflowCategoriesBinding((ConstraintLayout) view, loadingIndicator, pageStepper,
                                periodTransactionsRecyclerView, toolbar);
                    }
                }
            }
        }
        // Reached only when a lookup gave null; `id` is that view's id, and its resource name goes
        // into the message.
        String errorMessage = "Missing required view with ID: ".concat(view.getResources().getResourceName(id));
        throw new NullPointerException(errorMessage);
    }

    @Override
    public final View getRoot() {
        return root;
    }
}
