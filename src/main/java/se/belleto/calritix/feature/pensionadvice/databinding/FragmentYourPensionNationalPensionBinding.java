/*
 * Holds the national pension page's views as typed fields: two OakLinks and a text input with its
 * layout, under a ListenableScrollView root. bind finds the four children under the root by ID and
 * throws with the resource name of the first one missing. Otherwise it casts the root and passes
 * all five views to the constructor.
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

public final class FragmentYourPensionNationalPensionBinding implements ViewBinding {
    public final ListenableScrollView rootView;
    public final OakLink earnedNationalPublicPensionButton;
    public final OakLink myPensionButton;
    /**
     * The edit text and the layout around it are kept as separate fields, and bind requires both.
     */
    public final TextInputEditText pensionInputEditText;
    public final TextInputLayout pensionInputLayout;

    public FragmentYourPensionNationalPensionBinding(ListenableScrollView rootView, OakLink earnedNationalPublicPensionButton, OakLink myPensionButton, TextInputEditText pensionInputEditText, TextInputLayout pensionInputLayout) {
        this.rootView = rootView;
        this.earnedNationalPublicPensionButton = earnedNationalPublicPensionButton;
        this.myPensionButton = myPensionButton;
        this.pensionInputEditText = pensionInputEditText;
        this.pensionInputLayout = pensionInputLayout;
    }

    @Override
    public ListenableScrollView getRoot() {
        return rootView;
    }

    /** Each child is looked up in turn; i names the one being looked up, for the exception. */
    public static FragmentYourPensionNationalPensionBinding bind(View view) {
        // Lookups run in field order; a null ends the chain at once.
        int i = R.id.earned_national_public_pension_button;
        OakLink earnedButton = ViewBindings.findChildViewById(view, i);
        if (earnedButton != null) {
            i = R.id.my_pension_button;
            OakLink myPensionButton = ViewBindings.findChildViewById(view, i);
            if (myPensionButton != null) {
                i = R.id.pension_input_edit_text;
                TextInputEditText editText = ViewBindings.findChildViewById(view, i);
                if (editText != null) {
                    i = R.id.pension_input_layout;
                    TextInputLayout inputLayout = ViewBindings.findChildViewById(view, i);
                    if (inputLayout != null) {
                        // All four were found; a root that isn't a ListenableScrollView throws
                        // ClassCastException in this cast.
                        return new FragmentYourPensionNationalPensionBinding((ListenableScrollView) view, earnedButton, myPensionButton, editText, inputLayout);
                    }
                }
            }
        }
        // If my_pension_button is missing, i holds that ID and the message ends in
        // id/my_pension_button; the two input views are not looked up.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
