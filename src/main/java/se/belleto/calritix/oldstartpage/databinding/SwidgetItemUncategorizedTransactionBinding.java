/*
 * Holds typed references to the views of an uncategorized-transaction swidget item: a FrameLayout
 * root with a divider, a content block and a loading block. bind looks each child up by id and
 * binds the content and loading children through their own binding classes before building the
 * holder.
 */
package se.belleto.calritix.oldstartpage.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.sparbankerna.calritix.R;

public final class SwidgetItemUncategorizedTransactionBinding implements ViewBinding {
    public final FrameLayout rootView;
    public final View swidgetItemUncategorizedTransactionDivider;
    public final SwidgetUncategorizedTransactionContentBinding swidgetItemUncategorizedTransactionItem;
    public final SwidgetItemTransactionLoadingBinding swidgetItemUncategorizedTransactionLoading;

    public SwidgetItemUncategorizedTransactionBinding(FrameLayout rootView, View divider, SwidgetUncategorizedTransactionContentBinding item, SwidgetItemTransactionLoadingBinding loading) {
        this.rootView = rootView;
        this.swidgetItemUncategorizedTransactionDivider = divider;
        this.swidgetItemUncategorizedTransactionItem = item;
        this.swidgetItemUncategorizedTransactionLoading = loading;
    }

    public static SwidgetItemUncategorizedTransactionBinding bind(View view) {
        // id is set before each lookup, so when a lookup returns null the exception names the
        // first missing view, and the views after it are not checked.
        int id = R.id.swidget_item_uncategorized_transaction_divider;
        View divider = ViewBindings.findChildViewById(view, id);
        if (divider != null) {
            id = R.id.swidget_item_uncategorized_transaction_item;
            View item = ViewBindings.findChildViewById(view, id);
            if (item != null) {
                // The content child is bound at once, so a content layout lacking one of its own
                // views fails here with that view's id, before the loading view is sought.
                SwidgetUncategorizedTransactionContentBinding itemBinding = SwidgetUncategorizedTransactionContentBinding.bind(item);
                id = R.id.swidget_item_uncategorized_transaction_loading;
                View loading = ViewBindings.findChildViewById(view, id);
                if (loading != null) {
                    // The root is cast without a check, so a view that is not a FrameLayout fails
                    // here with a ClassCastException rather than the missing-view error.
                    return new SwidgetItemUncategorizedTransactionBinding((FrameLayout) view, divider, itemBinding, SwidgetItemTransactionLoadingBinding.bind(loading));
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
