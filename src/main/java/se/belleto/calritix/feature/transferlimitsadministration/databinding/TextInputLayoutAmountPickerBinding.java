/*
 * Binds an amount-picker layout whose root view is itself a TextInputLayout holding an
 * auto-complete text view. bind requires that text view and exposes the root under two fields.
 */
package se.belleto.calritix.feature.transferlimitsadministration.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputLayout;

import se.sparbankerna.calritix.R;

public final class TextInputLayoutAmountPickerBinding implements ViewBinding {

    public final TextInputLayout rootView;

    public final TextInputLayout inputLayout;

    public final MaterialAutoCompleteTextView textView;

    public TextInputLayoutAmountPickerBinding(TextInputLayout rootView, TextInputLayout inputLayout, MaterialAutoCompleteTextView textView) {
        this.rootView = rootView;
        this.inputLayout = inputLayout;
        this.textView = textView;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static TextInputLayoutAmountPickerBinding bind(View view) {
        // The cast comes before the lookup, so a root of any other type throws ClassCastException
        // even when the text view exists.
        TextInputLayout inputLayout = (TextInputLayout) view;

        int id = R.id.text_view;
        MaterialAutoCompleteTextView textView = ViewBindings.findChildViewById(view, id);
        // Only one child is required here, so any failure message names text_view.
        if (textView == null) {
            String missingId = view.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // rootView and inputLayout are the same object, so changes made through either field
        // affect one single view.
        return new TextInputLayoutAmountPickerBinding(inputLayout, inputLayout, textView);
    }
}
