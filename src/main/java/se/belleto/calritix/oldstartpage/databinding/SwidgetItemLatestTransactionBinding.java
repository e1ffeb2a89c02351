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

    public SwidgetItemLatestTransactionBinding(FrameLayout rootView2, View divider, SwidgetItemListItemBinding item, View loading) {
        this.rootView = rootView2;
        this.swidgetItemLatestTransactionDivider = divider;
        this.swidgetItemLatestTransactionItemImport = item;
        this.swidgetItemLatestTransactionLoading = loading;
    }

    public static SwidgetItemLatestTransactionBinding bind(View view) {
        int i = R.id.swidget_item_latest_transaction_divider;
        View divider = ViewBindings.findChildViewById(view, i);
        if (divider != null) {
            i = R.id.swidget_item_latest_transaction_item_import;
            View item = ViewBindings.findChildViewById(view, i);
            if (item != null) {
                SwidgetItemListItemBinding itemBinding = SwidgetItemListItemBinding.bind(item);
                i = R.id.swidget_item_latest_transaction_loading;
                View loading = ViewBindings.findChildViewById(view, i);
                if (loading != null) {
                    return new SwidgetItemLatestTransactionBinding((FrameLayout) view, divider, itemBinding, loading);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    @Override
    public final FrameLayout getRoot() {
        return this.rootView;
    }
}
