package se.belleto.calritix.uicomponent;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;

import androidx.annotation.StringRes;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import se.sparbankerna.calritix.R;

/**
 * A labelled text field of the older screens (its label is the layout's hint), with an error text
 * shown under it while it is in its error state, and a description shown under it otherwise.
 */
public class BelletoInput extends TextInputLayout {

    /** The field itself, a {@link ClearableEditText} with the id input_view_input. */
    public final TextInputEditText editText;

    /** The text under the field while it shows no error. */
    public CharSequence inputDescription;

    private CharSequence errorText;

    public BelletoInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        editText = new ClearableEditText(getContext());
        editText.setId(R.id.input_view_input);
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

    /** The field's label. */
    public void setInputLabel(@StringRes int resId) {
        setHint(resId);
    }

    public void setInputDescription(@StringRes int resId) {
        inputDescription = getContext().getString(resId);
    }

    /** Shows [description] under the field. */
    public void updateInputDescription(CharSequence description) {
        setHelperText(description);
    }

    /** At most [length] characters may be typed. */
    public void setMaxInputLength(int length) {
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
    }

    /** The text shown in the error state. */
    public void setErrorText(@StringRes int resId) {
        setErrorText(getContext().getString(resId));
    }

    public void setErrorText(CharSequence text) {
        errorText = text;
        if (isErrorEnabled()) {
            setError(errorText);
        }
    }

    /** Shows the error text under the field, or takes it away. */
    public void setErrorState(boolean error) {
        setError(error ? errorText : null);
        setErrorEnabled(error);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // TextInputLayout's constructor sets it before the field is made.
        if (editText != null) {
            editText.setEnabled(enabled);
        }
    }
}
