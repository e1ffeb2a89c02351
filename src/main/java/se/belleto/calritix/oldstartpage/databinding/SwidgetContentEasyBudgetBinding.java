/*
 * Gives typed access to the easy-budget swidget content: title and subtitle labels, average and
 * spending amounts, a progress bar and a context button under a ConstraintLayout root. The
 * constructor takes short parameter names and stores them in fields prefixed swidgetContentBudget,
 * so callers read, for example, swidgetContentBudgetProgressBar. bind looks up the six children in
 * a fixed order and builds the binding only when all are present. The first missing view ends the
 * nesting, and its name goes into a NullPointerException.
 */
package se.belleto.calritix.oldstartpage.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.belleto.calritix.ui.progress.OakProgressBarView;
import se.sparbankerna.calritix.R;

public final class SwidgetContentEasyBudgetBinding implements ViewBinding {
    public final ConstraintLayout rootView;
    public final TextView swidgetContentBudgetAverageAmount;
    public final ImageView swidgetContentBudgetContextButton;
    public final OakProgressBarView swidgetContentBudgetProgressBar;
    public final TextView swidgetContentBudgetSpendingAmount;
    public final TextView swidgetContentBudgetSubTitleLabel;
    public final TextView swidgetContentBudgetTitleLabel;

    /**
     * Parameters arrive in the order bind finds them, average amount first and title label last.
     * Swapping two TextView arguments would still compile but would bind the wrong views.
     */
    public SwidgetContentEasyBudgetBinding(ConstraintLayout rootView, TextView averageAmount, ImageView contextButton,
            OakProgressBarView progressBar, TextView spendingAmount, TextView subTitleLabel, TextView titleLabel) {
        this.rootView = rootView;
        this.swidgetContentBudgetAverageAmount = averageAmount;
        this.swidgetContentBudgetContextButton = contextButton;
        this.swidgetContentBudgetProgressBar = progressBar;
        this.swidgetContentBudgetSpendingAmount = spendingAmount;
        this.swidgetContentBudgetSubTitleLabel = subTitleLabel;
        this.swidgetContentBudgetTitleLabel = titleLabel;
    }

    public static SwidgetContentEasyBudgetBinding bind(View view) {
        // id tracks the lookup in progress so the throw below can name it; it is updated before
        // every call to findChildViewById.
        int id = R.id.swidget_content_budget_average_amount;
        TextView averageAmount = ViewBindings.findChildViewById(view, id);
        if (averageAmount != null) {
            id = R.id.swidget_content_budget_context_button;
            ImageView contextButton = ViewBindings.findChildViewById(view, id);
            if (contextButton != null) {
                id = R.id.swidget_content_budget_progress_bar;
                OakProgressBarView progressBar = ViewBindings.findChildViewById(view, id);
                if (progressBar != null) {
                    id = R.id.swidget_content_budget_spending_amount;
                    TextView spendingAmount = ViewBindings.findChildViewById(view, id);
                    if (spendingAmount != null) {
                        id = R.id.swidget_content_budget_sub_title_label;
                        TextView subTitleLabel = ViewBindings.findChildViewById(view, id);
                        if (subTitleLabel != null) {
                            id = R.id.swidget_content_budget_title_label;
                            TextView titleLabel = ViewBindings.findChildViewById(view, id);
                            if (titleLabel != null) {
                                // The cast requires the inflated root to be a ConstraintLayout;
                                // any other root fails with ClassCastException.
                                return new SwidgetContentEasyBudgetBinding((ConstraintLayout) view, averageAmount,
                                        contextButton, progressBar, spendingAmount, subTitleLabel, titleLabel);
                            }
                        }
                    }
                }
            }
        }
        // Reached when any of the six lookups returned null. For example, with the progress bar
        // missing, id is R.id.swidget_content_budget_progress_bar.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @Override
    public ConstraintLayout getRoot() {
        return this.rootView;
    }
}
