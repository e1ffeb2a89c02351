package se.belleto.calritix.lib.signing.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import se.sparbankerna.calritix.R;

public final class TextInputSecurityTokenSigningBinding implements ViewBinding {

    public final TextInputLayout rootView;
   public final TextInputLayout textInputLayout;
   public final TextInputEditText textInput;

    /**
     * The parameter order differs from the field order: the edit text comes first, then the root
     * layout, then the layout field.
     */
    public TextInputSecurityTokenSigningBinding(TextInputEditText textInputEditText, TextInputLayout textInputLayout2, TextInputLayout textInputLayout3) {
        this.rootView = textInputLayout2;
        this.textInputLayout = textInputLayout3;
        this.textInput = textInputEditText;
    }

    @Override
    public final View getRoot() {
        return this.rootView;
    }

    public static TextInputSecurityTokenSigningBinding bind(View view) {
        TextInputLayout textInputLayout = (TextInputLayout) view;
        int id = R.id.textInput;
        TextInputEditText findViewById = (TextInputEditText) ViewBindings.findChildViewById(view, id);
        if (findViewById != null) {
            // The root view itself serves as textInputLayout, so rootView and textInputLayout
            // always refer to the same object.
            return new TextInputSecurityTokenSigningBinding(findViewById, textInputLayout, textInputLayout);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

}
