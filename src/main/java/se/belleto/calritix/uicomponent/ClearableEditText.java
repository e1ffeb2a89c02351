package se.belleto.calritix.uicomponent;

import android.content.Context;

import com.google.android.material.textfield.TextInputEditText;

/** The text field inside a {@link BelletoInput} (id input_view_input). */
public class ClearableEditText extends TextInputEditText {

    public ClearableEditText(Context context) {
        super(context);
    }
}
