package se.belleto.calritix.feature.salesandservices.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputLayout;

/**
 * Holds the view of a form field whose answer is picked in a picker: the field itself.
 */
public final class ListItemFormDatePickerBinding implements ViewBinding {
    public final TextInputLayout root;

    public ListItemFormDatePickerBinding(TextInputLayout root) {
        this.root = root;
    }

    public static ListItemFormDatePickerBinding bind(View view) {
        if (view == null) {
            throw new NullPointerException("rootView");
        }
        return new ListItemFormDatePickerBinding((TextInputLayout) view);
    }

    @Override
    public final TextInputLayout getRoot() {
        return root;
    }
}
