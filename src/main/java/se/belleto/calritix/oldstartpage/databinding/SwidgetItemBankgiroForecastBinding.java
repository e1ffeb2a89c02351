/*
 * Gives typed access to a bankgiro forecast row: a divider, an included list item and a loading
 * view inside a FrameLayout root. bind finds the divider, then the included item, which it binds
 * through SwidgetItemListItemBinding.bind, then the loading view. The first view that is missing
 * ends in a NullPointerException naming it.
 */
package se.belleto.calritix.oldstartpage.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.sparbankerna.calritix.R;

public final class SwidgetItemBankgiroForecastBinding implements ViewBinding {
    public final FrameLayout rootView;
    public final View swidgetItemBankgiroDivider;
    public final SwidgetItemListItemBinding swidgetItemBankgiroItem;
    public final View swidgetItemBankgiroLoading;

    public SwidgetItemBankgiroForecastBinding(FrameLayout rootView, View divider, SwidgetItemListItemBinding item, View loading) {
        this.rootView = rootView;
        this.swidgetItemBankgiroDivider = divider;
        this.swidgetItemBankgiroItem = item;
        this.swidgetItemBankgiroLoading = loading;
    }

    public static SwidgetItemBankgiroForecastBinding bind(View view) {
        int id = R.id.swidget_item_bankgiro_divider;
        View divider = ViewBindings.findChildViewById(view, id);
        if (divider != null) {
            id = R.id.swidget_item_bankgiro_item;
            View item = ViewBindings.findChildViewById(view, id);
            if (item != null) {
                // The included item is bound right away, before the loading view is looked up, so
                // any failure inside that nested bind comes before a missing loading view is
                // noticed.
                SwidgetItemListItemBinding itemBinding = SwidgetItemListItemBinding.bind(item);
                id = R.id.swidget_item_bankgiro_loading;
                View loading = ViewBindings.findChildViewById(view, id);
                if (loading != null) {
                    // Divider and loading are stored as plain View, so any view type in the layout
                    // satisfies them.
                    return new SwidgetItemBankgiroForecastBinding((FrameLayout) view, divider, itemBinding, loading);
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
