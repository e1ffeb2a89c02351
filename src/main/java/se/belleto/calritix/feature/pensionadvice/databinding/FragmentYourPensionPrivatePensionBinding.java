/*
 * Holds the private pension page's two OakLinks and its text input with the input's layout, all
 * under a ListenableScrollView root. bind looks the four children up by ID and throws with the
 * resource name of the first one missing. Otherwise it casts the root and gives all five views to
 * the constructor.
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

public final class FragmentYourPensionPrivatePensionBinding implements ViewBinding {
    public final ListenableScrollView rootView;
    /**
     * Shares the ID my_pension_button with the same field on the national and occupational pages;
     * each binding searches only under its own root.
     */
    public final OakLink myPensionButton;
    public final OakLink privatePensionButton;
    public final TextInputEditText privatePensionInputEditText;
    public final TextInputLayout privatePensionInputLayout;

    public FragmentYourPensionPrivatePensionBinding(ListenableScrollView rootView, OakLink myPensionButton, OakLink privatePensionButton, TextInputEditText privatePensionInputEditText, TextInputLayout privatePensionInputLayout) {
        this.rootView = rootView;
        this.myPensionButton = myPensionButton;
        this.privatePensionButton = privatePensionButton;
        this.privatePensionInputEditText = privatePensionInputEditText;
        this.privatePensionInputLayout = privatePensionInputLayout;
    }

    @Override
    public ListenableScrollView getRoot() {
        return rootView;
    }

    /** Each child is looked up in turn; i names the one being looked up, for the exception. */
    public static FragmentYourPensionPrivatePensionBinding bind(View view) {
        // Lookups stop at the first null, so later IDs are not searched.
        int i = R.id.my_pension_button;
        OakLink myPensionButton = ViewBindings.findChildViewById(view, i);
        if (myPensionButton != null) {
            i = R.id.private_pension_button;
            OakLink privatePensionButton = ViewBindings.findChildViewById(view, i);
            if (privatePensionButton != null) {
                i = R.id.private_pension_input_edit_text;
                TextInputEditText editText = ViewBindings.findChildViewById(view, i);
                if (editText != null) {
                    i = R.id.private_pension_input_layout;
                    TextInputLayout inputLayout = ViewBindings.findChildViewById(view, i);
                    if (inputLayout != null) {
                        // All four were found; a root of another type throws ClassCastException in
                        // this cast.
                        return new FragmentYourPensionPrivatePensionBinding((ListenableScrollView) view, myPensionButton, privatePensionButton, editText, inputLayout);
                    }
                }
            }
        }
        // If the edit text is missing, i holds private_pension_input_edit_text and the message
        // ends in id/private_pension_input_edit_text; the layout is never looked up.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
