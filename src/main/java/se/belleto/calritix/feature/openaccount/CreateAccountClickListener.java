/*
 * Handles clicks on the create-account screen in one of two modes chosen by variant. Mode 0
 * submits the account name when the name field has text, and otherwise shows an error on the field
 * and moves focus to it. Any other mode ends the hosting activity with result code 3.
 */
package se.belleto.calritix.feature.openaccount;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import com.google.android.material.textfield.TextInputLayout;

import se.belleto.calritix.lib.accessibility.extensions.AccessibilityViewExtensionsKt;

public final class CreateAccountClickListener implements View.OnClickListener {
    public final int variant;
    public final CreateAccountFragment fragment;

    public CreateAccountClickListener(CreateAccountFragment fragment, int variant) {
        this.variant = variant;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View view) {
        switch (this.variant) {
            case 0: {
                final CreateAccountFragment n = this.fragment;
                final AppCompatEditText nameInput = n.accountNameInput;
                if (nameInput != null) {
                    final CharSequence text = nameInput.getText();
                    // The emptiness check reads the input view, but the name sent to createAccount
                    // comes from the view model's accountName, with null turned into "".
                    if (text != null && text.length() > 0) {
                        final String s = (String) n.getViewModel().accountName.e();
                        n.createAccount(s == null ? "" : s);
                        return;
                    }
                }
                // This path also runs when accountNameInput is null, so a missing input view leads
                // to the error instead of a submit.
                final TextInputLayout textInputLayout = n.accountNameInputLayout;
                if (textInputLayout != null) {
                    textInputLayout.setError(
                            n.getString(se.sparbankerna.calritix.R.string.new_account_name_input_error));
                }
                final TextInputLayout textInputLayout2 = n.accountNameInputLayout;
                if (textInputLayout2 != null) {
                    // Focus goes to the edit text taken from the layout, not to accountNameInput.
                    final View editText = textInputLayout2.getEditText();
                    if (editText != null) {
                        editText.requestFocus();
                        AccessibilityViewExtensionsKt.requestAccessibilityFocus(editText);
                    }
                }
                return;
            }
            default: {
                final Activity activity = this.fragment.getActivity();
                // When the fragment has no activity, the click does nothing.
                if (activity != null) {
                    activity.setResult(3);
                    activity.finish();
                }
                return;
            }
        }
    }
}
