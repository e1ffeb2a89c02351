/*
 * Holds the occupational pension page's views as typed fields: a radio group with its two buttons,
 * three text input layouts, one edit text and two OakLinks, under a ListenableScrollView root.
 * bind finds the nine children under the root by ID in field order and throws with the resource
 * name of the first one missing. Otherwise it casts the root and hands all ten views to the
 * constructor, which only stores them.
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
import se.belleto.calritix.ui.selection.OakRadioButton;
import se.belleto.calritix.ui.selection.OakRadioGroup;

public final class FragmentYourPensionOccupationalPensionBinding implements ViewBinding {
    public final ListenableScrollView rootView;
    public final OakLink myPensionButton;
    /**
     * Kept as a layout only, like the plan input; no field here holds a text field inside it, so
     * any such text is reached through the layout.
     */
    public final TextInputLayout occupationalPensionContributionInput;
    /**
     * One of the two OakLinks; bind looks it up third, after the contribution input.
     */
    public final OakLink occupationalPensionHelpLink;
    public final TextInputLayout occupationalPensionInputLayout;
    public final TextInputEditText occupationalPensionInputText;
    public final OakRadioButton occupationalPensionNoRadioButton;
    public final TextInputLayout occupationalPensionPlanInput;
    /**
     * bind requires the group and each of its two buttons separately, so a layout missing either
     * button makes bind throw even if the group is there.
     */
    public final OakRadioGroup occupationalPensionRadioGroup;
    public final OakRadioButton occupationalPensionYesRadioButton;

    /**
     * Stores all ten views as given; nothing here checks them, so only bind guarantees non-null
     * fields.
     */
    public FragmentYourPensionOccupationalPensionBinding(ListenableScrollView rootView, OakLink myPensionButton, TextInputLayout occupationalPensionContributionInput, OakLink occupationalPensionHelpLink, TextInputLayout occupationalPensionInputLayout, TextInputEditText occupationalPensionInputText, OakRadioButton occupationalPensionNoRadioButton, TextInputLayout occupationalPensionPlanInput, OakRadioGroup occupationalPensionRadioGroup, OakRadioButton occupationalPensionYesRadioButton) {
        this.rootView = rootView;
        this.myPensionButton = myPensionButton;
        this.occupationalPensionContributionInput = occupationalPensionContributionInput;
        this.occupationalPensionHelpLink = occupationalPensionHelpLink;
        this.occupationalPensionInputLayout = occupationalPensionInputLayout;
        this.occupationalPensionInputText = occupationalPensionInputText;
        this.occupationalPensionNoRadioButton = occupationalPensionNoRadioButton;
        this.occupationalPensionPlanInput = occupationalPensionPlanInput;
        this.occupationalPensionRadioGroup = occupationalPensionRadioGroup;
        this.occupationalPensionYesRadioButton = occupationalPensionYesRadioButton;
    }

    /**
     * Returns the stored root as a ListenableScrollView.
     */
    @Override
    public ListenableScrollView getRoot() {
        return rootView;
    }

    /** Each child is looked up in turn; i names the one being looked up, for the exception. */
    public static FragmentYourPensionOccupationalPensionBinding bind(View view) {
        // The chain starts at my_pension_button and ends at the yes button, in field order.
        int i = R.id.my_pension_button;
        OakLink myPensionButton = ViewBindings.findChildViewById(view, i);
        if (myPensionButton != null) {
            i = R.id.occupational_pension_contribution_input;
            TextInputLayout contributionInput = ViewBindings.findChildViewById(view, i);
            if (contributionInput != null) {
                i = R.id.occupational_pension_help_link;
                OakLink helpLink = ViewBindings.findChildViewById(view, i);
                if (helpLink != null) {
                    i = R.id.occupational_pension_input_layout;
                    TextInputLayout inputLayout = ViewBindings.findChildViewById(view, i);
                    if (inputLayout != null) {
                        i = R.id.occupational_pension_input_text;
                        TextInputEditText inputText = ViewBindings.findChildViewById(view, i);
                        if (inputText != null) {
                            i = R.id.occupational_pension_no_radio_button;
                            // Searched only after the five views above it have been found; the
                            // plan input, the group and the yes button come after it.
                            OakRadioButton noRadioButton = ViewBindings.findChildViewById(view, i);
                            if (noRadioButton != null) {
                                i = R.id.occupational_pension_plan_input;
                                TextInputLayout planInput = ViewBindings.findChildViewById(view, i);
                                if (planInput != null) {
                                    i = R.id.occupational_pension_radio_group;
                                    OakRadioGroup radioGroup = ViewBindings.findChildViewById(view, i);
                                    if (radioGroup != null) {
                                        i = R.id.occupational_pension_yes_radio_button;
                                        OakRadioButton yesRadioButton = ViewBindings.findChildViewById(view, i);
                                        if (yesRadioButton != null) {
                                            // All nine were found; the root cast throws
                                            // ClassCastException for a root of another type.
                                            return new FragmentYourPensionOccupationalPensionBinding((ListenableScrollView) view, myPensionButton, contributionInput, helpLink, inputLayout, inputText, noRadioButton, planInput, radioGroup, yesRadioButton);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // If the radio group is missing, i holds occupational_pension_radio_group and the message
        // ends in id/occupational_pension_radio_group; the yes button is never looked up.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
