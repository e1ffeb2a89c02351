/*
 * Binds a cart header item: a LinearLayout root with a text and a badge. bind checks both children
 * together and expects an already inflated view.
 */
package se.belleto.calritix.feature.monthlysavings.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import se.belleto.calritix.ui.badge.OakBadge;
import se.sparbankerna.calritix.R;

public final class ItemMonthlySavingCartHeaderBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final TextView listItemCartHeaderText;
    @NonNull
    public final OakBadge listItemCartHeaderBadge;

    private ItemMonthlySavingCartHeaderBinding(@NonNull LinearLayout rootView, @NonNull TextView listItemCartHeaderText,
            @NonNull OakBadge listItemCartHeaderBadge) {
        this.rootView = rootView;
        this.listItemCartHeaderText = listItemCartHeaderText;
        this.listItemCartHeaderBadge = listItemCartHeaderBadge;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemMonthlySavingCartHeaderBinding bind(@NonNull View rootView) {
        TextView text = ViewBindings.findChildViewById(rootView, R.id.listItemCartHeaderText);
        // Both lookups run before the check, so one throw handles either view being missing.
        OakBadge badge = ViewBindings.findChildViewById(rootView, R.id.listItemCartHeaderBadge);
        if (text == null || badge == null) {
            // The ternary names the text id when the text is missing, even if the badge is missing
            // too; the badge id appears only when the text was found.
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(
                    text == null ? R.id.listItemCartHeaderText : R.id.listItemCartHeaderBadge));
        }
        // The root cast throws ClassCastException if the item's top view is not a LinearLayout.
        return new ItemMonthlySavingCartHeaderBinding((LinearLayout) rootView, text, badge);
    }
}
