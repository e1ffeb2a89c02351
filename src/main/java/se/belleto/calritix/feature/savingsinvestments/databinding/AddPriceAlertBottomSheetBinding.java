/*
 * Gives typed access to the add_price_alert_bottom_sheet layout. This is a LinearLayout root
 * holding a title, a chip group with two trigger chips, a text field made of a TextInputLayout and
 * its edit text, and a save button. inflate inflates the layout without attaching, adds it to the
 * parent when asked and passes the root to bind. bind looks up seven views in a fixed order and
 * needs every one. The first missing view stops the search and is named, by its id's resource
 * name, in the NullPointerException that bind throws.
 */
package se.belleto.calritix.feature.savingsinvestments.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import se.sparbankerna.calritix.R;

/** Binding of add_price_alert_bottom_sheet: the trigger chips, the limit and the save button of a new price alert. */
public final class AddPriceAlertBottomSheetBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final TextView title;
    public final ChipGroup triggerTypeChipGroup;
    public final Chip chipAtOrAbove;
    public final Chip chipAtOrBelow;
    public final TextInputLayout priceInputLayout;
    public final TextInputEditText priceInput;
    public final Button saveButton;

    private AddPriceAlertBottomSheetBinding(LinearLayout rootView, TextView title, ChipGroup triggerTypeChipGroup, Chip chipAtOrAbove,
            Chip chipAtOrBelow, TextInputLayout priceInputLayout, TextInputEditText priceInput, Button saveButton) {
        this.rootView = rootView;
        this.title = title;
        this.triggerTypeChipGroup = triggerTypeChipGroup;
        this.chipAtOrAbove = chipAtOrAbove;
        this.chipAtOrBelow = chipAtOrBelow;
        this.priceInputLayout = priceInputLayout;
        this.priceInput = priceInput;
        this.saveButton = saveButton;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * The layout is inflated with attach off so that the returned view is the sheet's own root,
     * which bind requires. Attaching is then done by addView.
     */
    public static AddPriceAlertBottomSheetBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.add_price_alert_bottom_sheet, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static AddPriceAlertBottomSheetBinding bind(View rootView) {
        int id;
        // Lookups run title, triggerTypeChipGroup, chipAtOrAbove, chipAtOrBelow, priceInputLayout,
        // priceInput, saveButton. If both chips are missing, the error names chipAtOrAbove because
        // it is checked first.
        missingId: {
            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }
            id = R.id.triggerTypeChipGroup;
            ChipGroup triggerTypeChipGroup = ViewBindings.findChildViewById(rootView, id);
            if (triggerTypeChipGroup == null) {
                break missingId;
            }
            // The chips are looked up by their own ids rather than through the group, so each
            // needs an id in the layout wherever it sits below the root.
            id = R.id.chipAtOrAbove;
            Chip chipAtOrAbove = ViewBindings.findChildViewById(rootView, id);
            if (chipAtOrAbove == null) {
                break missingId;
            }
            id = R.id.chipAtOrBelow;
            Chip chipAtOrBelow = ViewBindings.findChildViewById(rootView, id);
            if (chipAtOrBelow == null) {
                break missingId;
            }
            id = R.id.priceInputLayout;
            TextInputLayout priceInputLayout = ViewBindings.findChildViewById(rootView, id);
            if (priceInputLayout == null) {
                break missingId;
            }
            // The edit text is found separately from its layout, so both ids must be present even
            // though they form one field.
            id = R.id.priceInput;
            TextInputEditText priceInput = ViewBindings.findChildViewById(rootView, id);
            if (priceInput == null) {
                break missingId;
            }
            id = R.id.saveButton;
            Button saveButton = ViewBindings.findChildViewById(rootView, id);
            if (saveButton == null) {
                break missingId;
            }
            return new AddPriceAlertBottomSheetBinding((LinearLayout) rootView, title, triggerTypeChipGroup, chipAtOrAbove, chipAtOrBelow,
                priceInputLayout, priceInput, saveButton);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
