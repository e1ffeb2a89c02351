package se.sparbankerna.calritix.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;

import se.sparbankerna.calritix.R;

public final class SwidgetItemPaymentRowBinding implements ViewBinding {
    public final ConstraintLayout rootLayout;
    public final View itemDivider;
    public final ImageView itemIcon;
    public final MaterialTextView itemTitle;

    public SwidgetItemPaymentRowBinding(ConstraintLayout rootLayout2, View itemDivider2, ImageView itemIcon2, MaterialTextView itemTitle2) {
        this.rootLayout = rootLayout2;
        this.itemDivider = itemDivider2;
        this.itemIcon = itemIcon2;
        this.itemTitle = itemTitle2;
    }

    public static SwidgetItemPaymentRowBinding bind(View view) {
        int id = R.id.item_divider;
        View divider = ViewBindings.findChildViewById(view, R.id.item_divider);
        if (divider != null) {
            id = R.id.item_icon;
            ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, R.id.item_icon);
            if (imageView != null) {
                id = R.id.item_title;
                MaterialTextView materialTextView = (MaterialTextView) ViewBindings.findChildViewById(view, R.id.item_title);
                if (materialTextView != null) {
                    return new SwidgetItemPaymentRowBinding((ConstraintLayout) view, divider, imageView, materialTextView);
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
