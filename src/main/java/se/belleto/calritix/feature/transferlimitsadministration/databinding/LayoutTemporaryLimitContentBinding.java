/*
 * Binds the temporary limit content layout: a LinearLayout root holding an error banner, an amount
 * picker layout, a date field, a help link and two buttons. bind checks the six ids in order and
 * stops at the first missing one, throwing with its resource name. The amount picker is bound
 * through its own binding class, and the save button is wrapped in SaveButton, so callers reach it
 * as saveButton.button.
 */
package se.belleto.calritix.feature.transferlimitsadministration.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.ui.banner.OakBanner;
import se.belleto.calritix.ui.button.OakButton;
import se.belleto.calritix.ui.button.OakLink;

/** The temporary limit page's content: the amount and date pickers, help, save and remove. */
public final class LayoutTemporaryLimitContentBinding implements ViewBinding {

    /** The save button's area. */
    public static final class SaveButton {
        public final OakButton button;

        /**
         * Package-private, so only code in this package, here bind, creates the wrapper.
         */
        SaveButton(OakButton button) {
            this.button = button;
        }
    }

    public final LinearLayout rootView;

    /**
     * Set to the same object as rootView, so either field reaches the root.
     */
    public final LinearLayout root;

    public final OakBanner errorBanner;

    public final TextInputLayoutAmountPickerBinding amountPicker;

    public final TextInputLayout datePicker;

    public final OakLink helpLink;

    public final SaveButton saveButton;

    public final OakButton removeButton;

    private LayoutTemporaryLimitContentBinding(LinearLayout rootView, OakBanner errorBanner,
            TextInputLayoutAmountPickerBinding amountPicker, TextInputLayout datePicker, OakLink helpLink,
            SaveButton saveButton, OakButton removeButton) {
        this.rootView = rootView;
        this.root = rootView;
        this.errorBanner = errorBanner;
        this.amountPicker = amountPicker;
        this.datePicker = datePicker;
        this.helpLink = helpLink;
        this.saveButton = saveButton;
        this.removeButton = removeButton;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static LayoutTemporaryLimitContentBinding bind(View view) {
        int id;
        missingId: {
            id = R.id.errorBanner;
            OakBanner errorBanner = ViewBindings.findChildViewById(view, id);
            if (errorBanner == null) {
                break missingId;
            }
            id = R.id.amountPicker;
            // Kept as a plain View until TextInputLayoutAmountPickerBinding.bind receives it in
            // the constructor call below, after every lookup succeeded.
            View amountPicker = ViewBindings.findChildViewById(view, id);
            if (amountPicker == null) {
                break missingId;
            }
            id = R.id.datePicker;
            TextInputLayout datePicker = ViewBindings.findChildViewById(view, id);
            if (datePicker == null) {
                break missingId;
            }
            // This id is snake_case while its neighbours are camelCase; the R field name must
            // match the layout's id exactly for this to compile.
            id = R.id.help_link;
            OakLink helpLink = ViewBindings.findChildViewById(view, id);
            if (helpLink == null) {
                break missingId;
            }
            id = R.id.saveButton;
            OakButton saveButton = ViewBindings.findChildViewById(view, id);
            if (saveButton == null) {
                break missingId;
            }
            id = R.id.removeButton;
            OakButton removeButton = ViewBindings.findChildViewById(view, id);
            if (removeButton == null) {
                break missingId;
            }
            // Casting view to LinearLayout throws ClassCastException if the bound root is another
            // type; any exception from the nested amount picker bind also propagates to the
            // caller.
            return new LayoutTemporaryLimitContentBinding((LinearLayout) view, errorBanner,
                    TextInputLayoutAmountPickerBinding.bind(amountPicker), datePicker, helpLink,
                    new SaveButton(saveButton), removeButton);
        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
