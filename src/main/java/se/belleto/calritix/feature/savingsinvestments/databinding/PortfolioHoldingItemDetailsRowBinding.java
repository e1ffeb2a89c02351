/*
 * Binds a detail row of four HoldingItemDetail columns and three Guidelines to typed fields. bind
 * checks the children one at a time, columns 0 to 3 and then guidelines 1 to 3. Each lookup is
 * nested inside the success of the one before, and the binding is created only when all seven are
 * found. The first missing child stops the chain and is reported by id in a NullPointerException.
 * getRoot returns the ConstraintLayout root that bind was given.
 */
package se.belleto.calritix.feature.savingsinvestments.databinding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.feature.savingsinvestments.holdingaccount.view.HoldingItemDetail;

public final class PortfolioHoldingItemDetailsRowBinding implements ViewBinding {
    public final ConstraintLayout rootLayout;
    public final HoldingItemDetail column0;
    public final HoldingItemDetail column1;
    public final HoldingItemDetail column2;
    public final HoldingItemDetail column3;
    /**
     * The guidelines are bound too and are required: a row layout without any one of them fails in
     * bind just as a missing column does.
     */
    public final Guideline guideline1;
    public final Guideline guideline2;
    public final Guideline guideline3;

    public PortfolioHoldingItemDetailsRowBinding(ConstraintLayout rootView, HoldingItemDetail column0, HoldingItemDetail column1, HoldingItemDetail column2, HoldingItemDetail column3, Guideline guideline1, Guideline guideline2, Guideline guideline3) {
        this.rootLayout = rootView;
        this.column0 = column0;
        this.column1 = column1;
        this.column2 = column2;
        this.column3 = column3;
        this.guideline1 = guideline1;
        this.guideline2 = guideline2;
        this.guideline3 = guideline3;
    }

    @Override
    public View getRoot() {
        return this.rootLayout;
    }

    public static PortfolioHoldingItemDetailsRowBinding bind(View rootView) {
        // id is updated before every lookup, so at any failure it names the view that was just
        // searched for.
        int id = R.ViewIds.portfolio_holding_item_details_row_column0;
        HoldingItemDetail column0 = (HoldingItemDetail) ViewBindings.findChildViewById(rootView, R.ViewIds.portfolio_holding_item_details_row_column0);
        if (column0 != null) {
            id = R.ViewIds.portfolio_holding_item_details_row_column1;
            HoldingItemDetail column1 = (HoldingItemDetail) ViewBindings.findChildViewById(rootView, R.ViewIds.portfolio_holding_item_details_row_column1);
            if (column1 != null) {
                id = R.ViewIds.portfolio_holding_item_details_row_column2;
                HoldingItemDetail column2 = (HoldingItemDetail) ViewBindings.findChildViewById(rootView, R.ViewIds.portfolio_holding_item_details_row_column2);
                if (column2 != null) {
                    id = R.ViewIds.portfolio_holding_item_details_row_column3;
                    HoldingItemDetail column3 = (HoldingItemDetail) ViewBindings.findChildViewById(rootView, R.ViewIds.portfolio_holding_item_details_row_column3);
                    if (column3 != null) {
                        id = R.ViewIds.portfolio_holding_item_details_row_guideline_1;
                        Guideline guideline1 = (Guideline) ViewBindings.findChildViewById(rootView, R.ViewIds.portfolio_holding_item_details_row_guideline_1);
                        if (guideline1 != null) {
                            id = R.ViewIds.portfolio_holding_item_details_row_guideline_2;
                            Guideline guideline2 = (Guideline) ViewBindings.findChildViewById(rootView, R.ViewIds.portfolio_holding_item_details_row_guideline_2);
                            if (guideline2 != null) {
                                id = R.ViewIds.portfolio_holding_item_details_row_guideline_3;
                                Guideline guideline3 = (Guideline) ViewBindings.findChildViewById(rootView, R.ViewIds.portfolio_holding_item_details_row_guideline_3);
                                if (guideline3 != null) {
                                    // The root must be a ConstraintLayout for this cast to
                                    // succeed. The views are passed in the same order as the
                                    // constructor's parameters, and four of them share one type,
                                    // so reordering one side without the other would silently put
                                    // columns into the wrong fields.
                                    return new PortfolioHoldingItemDetailsRowBinding((ConstraintLayout) rootView, column0, column1, column2, column3, guideline1, guideline2, guideline3);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Worked case: if column0 to column2 are found but column3 is not, id holds the column3 id
        // and the guideline lookups never run. The message then reads "Missing required view with
        // ID" followed by that resource's full name.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
