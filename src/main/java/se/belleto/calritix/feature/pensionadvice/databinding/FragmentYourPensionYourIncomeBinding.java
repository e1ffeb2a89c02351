/*
 * Holds the income page's views as typed fields: an OakLink and a text input with its layout,
 * under a ListenableScrollView root. bind finds the three children by ID and throws naming the
 * first missing one. Otherwise it casts the root and hands all four views to the constructor.
 */
package se.belleto.calritix.feature.pensionadvice.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.common.view.ListenableScrollView;
import se.belleto.calritix.ui.button.OakLink;

public final class FragmentYourPensionYourIncomeBinding implements ViewBinding {
    public final ListenableScrollView rootView;
    public final OakLink incomeBeforeTaxButton;
    public final TextInputEditText incomeBeforeTaxInputEditText;
    /**
     * The layout whose error the income text watcher clears; the edit text is a separate field.
     */
    public final TextInputLayout incomeBeforeTaxInputLayout;

    public FragmentYourPensionYourIncomeBinding(ListenableScrollView rootView, OakLink incomeBeforeTaxButton, TextInputEditText incomeBeforeTaxInputEditText, TextInputLayout incomeBeforeTaxInputLayout) {
        this.rootView = rootView;
        this.incomeBeforeTaxButton = incomeBeforeTaxButton;
        this.incomeBeforeTaxInputEditText = incomeBeforeTaxInputEditText;
        this.incomeBeforeTaxInputLayout = incomeBeforeTaxInputLayout;
    }

    @Override
    public ListenableScrollView getRoot() {
        return rootView;
    }

    /** Each child is looked up in turn; i names the one being looked up, for the exception. */
    public static FragmentYourPensionYourIncomeBinding bind(View view) {
        // The button is looked up first and the input layout last.
        int i = R.id.income_before_tax_button;
        OakLink button = ViewBindings.findChildViewById(view, i);
        if (button != null) {
            i = R.id.income_before_tax_input_edit_text;
            TextInputEditText editText = ViewBindings.findChildViewById(view, i);
            if (editText != null) {
                i = R.id.income_before_tax_input_layout;
                TextInputLayout inputLayout = ViewBindings.findChildViewById(view, i);
                if (inputLayout != null) {
                    return new FragmentYourPensionYourIncomeBinding((ListenableScrollView) view, button, editText, inputLayout);
                }
            }
        }
        // If the input layout is missing, i holds income_before_tax_input_layout, so the message
        // ends in id/income_before_tax_input_layout after the other two were found.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
