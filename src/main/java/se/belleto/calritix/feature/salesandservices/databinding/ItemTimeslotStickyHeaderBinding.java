/*
 * Wraps a layout made of a single TextView. bind checks that the view is not null and hands that
 * same view to the constructor twice, so root and explanationCopy are one object.
 */
package se.belleto.calritix.feature.salesandservices.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

/**
 * Holds the view of a time slot list's day header: the day's name itself.
 */
public final class ItemTimeslotStickyHeaderBinding implements ViewBinding {
    public final TextView root;

    public final TextView explanationCopy;

    public ItemTimeslotStickyHeaderBinding(TextView root, TextView explanationCopy) {
        this.root = root;
        this.explanationCopy = explanationCopy;
    }

    public static ItemTimeslotStickyHeaderBinding bind(View view) {
        if (view == null) {
            throw new NullPointerException("rootView");
        }
        // Both casts throw ClassCastException if the view is not a TextView.
        return new ItemTimeslotStickyHeaderBinding((TextView) view, (TextView) view);
    }

    @Override
    public final TextView getRoot() {
        return root;
    }
}
