/*
 * Binds an already inflated input item view: the root itself must be a TextInputLayout that
 * contains a TextInputEditText with id edit_text.
 */
package se.belleto.calritix.feature.investmentaccountsnp.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import se.sparbankerna.calritix.R;

public final class InvestmentAccountSnpInputItemBinding implements ViewBinding {

    /**
     * The root view of this ViewBinding; the same view as {@link #parentLayout}.
     */
    public final TextInputLayout inputLayout;

    public final TextInputEditText editText;

    public final TextInputLayout parentLayout;

    public InvestmentAccountSnpInputItemBinding(
            TextInputEditText editTextVal,
            TextInputLayout inputLayoutVal,
            TextInputLayout parentLayoutVal
    ) {
        inputLayout = inputLayoutVal;
        editText = editTextVal;
        parentLayout = parentLayoutVal;
    }

    /**
     * A missing edit_text child throws NullPointerException naming that resource. A root that is
     * not a TextInputLayout throws ClassCastException at the cast instead.
     */
    public static InvestmentAccountSnpInputItemBinding bind(View rootView) {
        int id = R.id.edit_text;
        TextInputEditText editText = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
        if (editText == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        TextInputLayout textInputLayout = (TextInputLayout) rootView;
        // The same TextInputLayout is passed for both inputLayout and parentLayout, so the two
        // fields always refer to one object.
        return new InvestmentAccountSnpInputItemBinding(editText, textInputLayout, textInputLayout);
    }

    @Override
    public final View getRoot() {
        return inputLayout;
    }
}
