/*
 * Binds the comparison card item layout, whose root view is a ComparisonCard; inflate builds the
 * view and hands it to bind, which wraps it.
 */
package se.belleto.calritix.lib.insurance.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;

import se.belleto.calritix.lib.component.view.ComparisonCard;
import se.sparbankerna.calritix.R;

public final class ComparisonCardItemBinding implements ViewBinding {
    public final ComparisonCard rootView;

    public ComparisonCardItemBinding(ComparisonCard rootView) {
        this.rootView = rootView;
    }

    public static ComparisonCardItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating unattached and then adding the view makes inflate return the item's root
        // rather than the parent.
        View root = inflater.inflate(R.layout.comparison_card_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ComparisonCardItemBinding bind(View view) {
        // A null view fails here; a root that is not a ComparisonCard fails at the cast below.
        if (view == null) {
            throw new NullPointerException("rootView");
        }
        return new ComparisonCardItemBinding((ComparisonCard) view);
    }

    @Override
    public final ComparisonCard getRoot() {
        return this.rootView;
    }
}
