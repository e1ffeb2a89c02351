package se.belleto.calritix.uicomponent;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.StringRes;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * A labelled text field of the older screens (its label is the layout's hint), with an error text
 * shown under it while it is in its error state.
 */
public class BelletoInput extends TextInputLayout {

    public final TextInputEditText editText;

    private CharSequence errorText;

    public BelletoInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        editText = new TextInputEditText(getContext());
        editText.setSingleLine(true);
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setInputText(String text) {
        editText.setText(text);
    }

    /** The text typed, never null. */
    public String getInputText() {
        return editText.getText() != null ? editText.getText().toString() : "";
    }

    public void setCursorPosition(int position) {
        editText.setSelection(Math.min(position, editText.length()));
    }

    /** The text shown in the error state. */
    public void setErrorText(@StringRes int resId) {
        errorText = getContext().getString(resId);
        if (isErrorEnabled()) {
            setError(errorText);
        }
    }

    /** Shows the error text under the field, or takes it away. */
    public void setErrorState(boolean error) {
        setError(error ? errorText : null);
        setErrorEnabled(error);
    }
}
