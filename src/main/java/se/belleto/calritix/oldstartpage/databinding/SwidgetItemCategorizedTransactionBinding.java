/*
 * Gives typed access to a categorized-transaction row: a divider, the row content and a loading
 * placeholder inside a FrameLayout root. bind finds the divider, then the content view, which it
 * binds at once through SwidgetCategorizedTransactionContentBinding.bind. It then finds the
 * loading view and wraps it with SwidgetItemTransactionLoadingBinding.bind. A missing view among
 * these three ends in a NullPointerException with its resource name.
 */
package se.belleto.calritix.oldstartpage.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.sparbankerna.calritix.R;

public final class SwidgetItemCategorizedTransactionBinding implements ViewBinding {
    public final FrameLayout rootView;
    public final View swidgetItemCategorizedTransactionDivider;
    public final SwidgetCategorizedTransactionContentBinding swidgetItemCategorizedTransactionItem;
    public final SwidgetItemTransactionLoadingBinding swidgetItemCategorizedTransactionLoading;

    public SwidgetItemCategorizedTransactionBinding(FrameLayout rootView, View divider, SwidgetCategorizedTransactionContentBinding item, SwidgetItemTransactionLoadingBinding loading) {
        this.rootView = rootView;
        this.swidgetItemCategorizedTransactionDivider = divider;
        this.swidgetItemCategorizedTransactionItem = item;
        this.swidgetItemCategorizedTransactionLoading = loading;
    }

    public static SwidgetItemCategorizedTransactionBinding bind(View view) {
        int id = R.id.swidget_item_categorized_transaction_divider;
        View divider = ViewBindings.findChildViewById(view, id);
        if (divider != null) {
            id = R.id.swidget_item_categorized_transaction_item;
            View item = ViewBindings.findChildViewById(view, id);
            if (item != null) {
                // Binding the content here means its four inner views are checked before the
                // loading view. A missing inner view throws from the content binding with that
                // inner view's id.
                SwidgetCategorizedTransactionContentBinding itemBinding = SwidgetCategorizedTransactionContentBinding.bind(item);
                id = R.id.swidget_item_categorized_transaction_loading;
                View loading = ViewBindings.findChildViewById(view, id);
                if (loading != null) {
                    // The loading view is already known to be non-null, so wrapping it cannot hit
                    // that binding's null check.
                    return new SwidgetItemCategorizedTransactionBinding((FrameLayout) view, divider, itemBinding, SwidgetItemTransactionLoadingBinding.bind(loading));
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @Override
    public final FrameLayout getRoot() {
        return this.rootView;
    }
}
