/*
 * Ties a chip-question layout to typed fields. bind finds the chip group and then its title below
 * a LinearLayout root, and the constructor keeps both with the root for getRoot. A lookup that
 * finds nothing stops the chain and throws a NullPointerException naming the ID last tried.
 */
package se.belleto.calritix.feature.salesandservices.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.chip.ChipGroup;

import se.sparbankerna.calritix.R;

/**
 * Holds the views of a form question answered by one of its chips.
 */
public final class ListItemFormChipGroupBinding implements ViewBinding {
    public final ChipGroup chipGroup;

    public final TextView chipTitle;

    public final LinearLayout root;

    public ListItemFormChipGroupBinding(LinearLayout root, ChipGroup chipGroup, TextView chipTitle) {
        this.root = root;
        this.chipGroup = chipGroup;
        this.chipTitle = chipTitle;
    }

    public static ListItemFormChipGroupBinding bind(View view) {
        // id tracks the lookup in progress, so if chip_group is found but chip_title is not, the
        // message names chip_title.
        int id;
        id = R.id.chip_group;
        ChipGroup chipGroup = ViewBindings.findChildViewById(view, id);
        if (chipGroup != null) {
            id = R.id.chip_title;
            TextView chipTitle = ViewBindings.findChildViewById(view, id);
            if (chipTitle != null) {
                return new ListItemFormChipGroupBinding((LinearLayout) view, chipGroup, chipTitle);
            }
        }
        String errorMessage = "Missing required view with ID: ".concat(view.getResources().getResourceName(id));
        throw new NullPointerException(errorMessage);
    }

    @Override
    public final View getRoot() {
        return root;
    }
}
