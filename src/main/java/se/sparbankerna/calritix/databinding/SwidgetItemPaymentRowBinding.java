/*
 * Binds a payment row: a ConstraintLayout root with a divider, an icon and a title. bind checks
 * the three ids in nested order and returns the binding once all are present. Otherwise it throws
 * a NullPointerException naming the id it was looking for when the lookup failed.
 */
package se.sparbankerna.calritix.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;

import se.sparbankerna.calritix.R;

public final class SwidgetItemPaymentRowBinding implements ViewBinding {
    /**
     * The root is kept in rootLayout, and getRoot returns it typed as a plain View.
     */
    public final ConstraintLayout rootLayout;
    public final View itemDivider;
    public final ImageView itemIcon;
    public final MaterialTextView itemTitle;

    public SwidgetItemPaymentRowBinding(ConstraintLayout rootLayout, View itemDivider, ImageView itemIcon, MaterialTextView itemTitle) {
        this.rootLayout = rootLayout;
        this.itemDivider = itemDivider;
        this.itemIcon = itemIcon;
        this.itemTitle = itemTitle;
    }

    public static SwidgetItemPaymentRowBinding bind(View view) {
        int id = R.id.item_divider;
        // The divider is kept as a plain View, so a view of any type with that id passes the
        // check.
        View divider = ViewBindings.findChildViewById(view, R.id.item_divider);
        if (divider != null) {
            id = R.id.item_icon;
            ImageView itemIcon = (ImageView) ViewBindings.findChildViewById(view, R.id.item_icon);
            if (itemIcon != null) {
                id = R.id.item_title;
                MaterialTextView itemTitle = (MaterialTextView) ViewBindings.findChildViewById(view, R.id.item_title);
                if (itemTitle != null) {
                    return new SwidgetItemPaymentRowBinding((ConstraintLayout) view, divider, itemIcon, itemTitle);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @Override
    public final View getRoot() {
        return this.rootLayout;
    }
}
