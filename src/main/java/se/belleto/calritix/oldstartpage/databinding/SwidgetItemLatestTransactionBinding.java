/*
 * Gives typed access to a latest-transaction row: a divider, an included list item and a loading
 * view in a FrameLayout root. bind checks the divider, then the included item, which it binds
 * through SwidgetItemListItemBinding.bind, then the loading view. It throws a NullPointerException
 * naming the first id it does not find.
 */
package se.belleto.calritix.oldstartpage.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.sparbankerna.calritix.R;

public final class SwidgetItemLatestTransactionBinding implements ViewBinding {
    public final FrameLayout rootView;
    public final View swidgetItemLatestTransactionDivider;
    public final SwidgetItemListItemBinding swidgetItemLatestTransactionItemImport;
    public final View swidgetItemLatestTransactionLoading;

    public SwidgetItemLatestTransactionBinding(FrameLayout rootView, View divider, SwidgetItemListItemBinding item, View loading) {
        this.rootView = rootView;
        this.swidgetItemLatestTransactionDivider = divider;
        this.swidgetItemLatestTransactionItemImport = item;
        this.swidgetItemLatestTransactionLoading = loading;
    }

    public static SwidgetItemLatestTransactionBinding bind(View view) {
        int id = R.id.swidget_item_latest_transaction_divider;
        View divider = ViewBindings.findChildViewById(view, id);
        if (divider != null) {
            id = R.id.swidget_item_latest_transaction_item_import;
            View item = ViewBindings.findChildViewById(view, id);
            if (item != null) {
                // The included item is bound before the loading view is looked up, so whatever the
                // nested bind does on a broken include happens first.
                SwidgetItemListItemBinding itemBinding = SwidgetItemListItemBinding.bind(item);
                id = R.id.swidget_item_latest_transaction_loading;
                View loading = ViewBindings.findChildViewById(view, id);
                if (loading != null) {
                    return new SwidgetItemLatestTransactionBinding((FrameLayout) view, divider, itemBinding, loading);
                }
            }
        }
        // With the divider missing, id is still R.id.swidget_item_latest_transaction_divider, and
        // that name ends the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @Override
    public final FrameLayout getRoot() {
        return this.rootView;
    }
}
