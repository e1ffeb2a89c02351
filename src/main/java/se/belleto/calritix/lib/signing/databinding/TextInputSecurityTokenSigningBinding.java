/*
 * Binds a security-token input made of a TextInputLayout root and its required TextInputEditText
 * child. bind finds the edit text and throws NullPointerException naming its id when it is absent.
 */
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
     * The edit text comes first in the parameter list, unlike the field order.
     */
    public TextInputSecurityTokenSigningBinding(TextInputEditText textInput, TextInputLayout rootView, TextInputLayout textInputLayout) {
        this.rootView = rootView;
        this.textInputLayout = textInputLayout;
        this.textInput = textInput;
    }

    @Override
    public final View getRoot() {
        return this.rootView;
    }

    public static TextInputSecurityTokenSigningBinding bind(View view) {
        // A root that is not a TextInputLayout throws ClassCastException before the child lookup.
        TextInputLayout textInputLayout = (TextInputLayout) view;
        int id = R.id.textInput;
        TextInputEditText textInput = (TextInputEditText) ViewBindings.findChildViewById(view, id);
        if (textInput != null) {
            // The root is passed twice, so rootView and textInputLayout always refer to the same
            // view.
            return new TextInputSecurityTokenSigningBinding(textInput, textInputLayout, textInputLayout);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

}
