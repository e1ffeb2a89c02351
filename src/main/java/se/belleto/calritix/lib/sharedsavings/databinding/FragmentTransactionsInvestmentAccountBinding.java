/*
 * Binds the investment-account transactions screen's root view to the child views its code uses.
 * bind walks nine required child ids in a fixed order and stops at the first one that is missing.
 * It keeps four of them, plus the root cast to ConstraintLayout, in final fields. The root is
 * available through getRoot.
 */
package se.belleto.calritix.lib.sharedsavings.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.ui.chip.OakChip;
import se.belleto.calritix.ui.chip.OakChipGroup;

/**
 * Each instance holds references to views inside one already-built hierarchy and has no other
 * state.
 */
public final class FragmentTransactionsInvestmentAccountBinding implements ViewBinding {

    /**
     * The same view object that was passed to bind, cast to ConstraintLayout.
     */
    public final ConstraintLayout rootView;
   public final OakChipGroup chipGroup;
   public final FrameLayout clearFiltersButton;
   public final RecyclerView recyclerView;
   public final Toolbar toolbar;

    public FragmentTransactionsInvestmentAccountBinding(ConstraintLayout rootView, OakChipGroup chipGroup, FrameLayout clearFiltersButton, RecyclerView recyclerView, Toolbar toolbar) {
        this.rootView = rootView;
        this.chipGroup = chipGroup;
        this.clearFiltersButton = clearFiltersButton;
        this.recyclerView = recyclerView;
        this.toolbar = toolbar;
    }

    @Override
    public final View getRoot() {
        return this.rootView;
    }

    /**
     * Every listed child must exist, including the chips, the scroll view and the loading
     * indicator, even though the binding keeps none of them. They are checked in order, and id
     * always holds the id of the last lookup.
     */
    public static FragmentTransactionsInvestmentAccountBinding bind(View view) {
        // Each lookup below assigns id first, so the throw at the end can name whichever view
        // failed.
        int id = R.id.chip_group;
        OakChipGroup chipGroup = (OakChipGroup) ViewBindings.findChildViewById(view, id);
        if (chipGroup != null) {
            id = R.id.chip_transaction_date;
            if ((OakChip) ViewBindings.findChildViewById(view, id) != null) {
                id = R.id.chip_transaction_details;
                if ((OakChip) ViewBindings.findChildViewById(view, id) != null) {
                    id = R.id.chip_transaction_type;
                    if ((OakChip) ViewBindings.findChildViewById(view, id) != null) {
                        id = R.id.chips_scroll_view;
                        if ((HorizontalScrollView) ViewBindings.findChildViewById(view, id) != null) {
                            id = R.id.clear_filters_button;
                            FrameLayout clearFiltersButton = (FrameLayout) ViewBindings.findChildViewById(view, id);
                            if (clearFiltersButton != null) {
                                id = R.id.loadingIndicator;
                                if ((FrameLayout) ViewBindings.findChildViewById(view, id) != null) {
                                    id = R.id.recycler_view;
                                    RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, id);
                                    if (recyclerView != null) {
                                        id = R.id.toolbar;
                                        Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(view, id);
                                        if (toolbar != null) {
                                            // The root is cast only after all nine lookups
                                            // succeed, so a root that is not a ConstraintLayout
                                            // throws ClassCastException and not the missing-view
                                            // exception.
                                            return new FragmentTransactionsInvestmentAccountBinding((ConstraintLayout) view, chipGroup, clearFiltersButton, recyclerView, toolbar);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Only reached when a lookup returned null. For example, if every view up to
        // loadingIndicator exists but recycler_view is absent, id holds R.id.recycler_view and its
        // resource name appears in the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

}
