/*
 * Binds an item holding a chip group and an error message under a LinearLayout root. There is only
 * bind, so the caller supplies an already inflated view.
 */
package se.belleto.calritix.feature.monthlysavings.databinding;

import android.view.View;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.chip.ChipGroup;
import se.belleto.calritix.ui.text.OakErrorMessage;
import se.sparbankerna.calritix.R;

public final class ChipGroupItemBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final ChipGroup chipGroup;
    @NonNull
    public final OakErrorMessage errorMessage;

    private ChipGroupItemBinding(@NonNull LinearLayout rootView, @NonNull ChipGroup chipGroup, @NonNull OakErrorMessage errorMessage) {
        this.rootView = rootView;
        this.chipGroup = chipGroup;
        this.errorMessage = errorMessage;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ChipGroupItemBinding bind(@NonNull View rootView) {
        // Both views are looked up before either is checked, so the one exception below covers
        // both.
        ChipGroup chipGroup = ViewBindings.findChildViewById(rootView, R.id.chipGroup);
        OakErrorMessage errorMessage = ViewBindings.findChildViewById(rootView, R.id.errorMessage);
        if (chipGroup == null || errorMessage == null) {
            // When both are missing, the ternary names only chipGroup; errorMessage is named only
            // when chipGroup was found.
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(
                    chipGroup == null ? R.id.chipGroup : R.id.errorMessage));
        }
        // The root must be a LinearLayout, or the cast throws ClassCastException.
        return new ChipGroupItemBinding((LinearLayout) rootView, chipGroup, errorMessage);
    }
}
