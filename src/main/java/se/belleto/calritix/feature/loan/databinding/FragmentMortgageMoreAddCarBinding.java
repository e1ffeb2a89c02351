/*
 * Binds the views of the fragment_mortgage_more_add_car layout into final fields of one object
 * whose root is a ListenableScrollView. inflate builds the layout and passes its root to bind.
 * bind looks up seven child views by id in a fixed order inside a labelled block and, at the first
 * one absent, leaves the block and throws with that view's resource name. A binding therefore
 * exists only when all seven were found.
 */
package se.belleto.calritix.feature.loan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.sparbankerna.calritix.R;

/** Binding of fragment_mortgage_more_add_car: Mortgage More's page to add or change a car. */
public final class FragmentMortgageMoreAddCarBinding implements ViewBinding {
    /**
     * rootView and scrollView hold the same object: bind casts the passed view once for each,
     * since the scroll view is the layout's root and findChildViewById searches only below it.
     */
    @NonNull
    private final se.belleto.calritix.common.view.ListenableScrollView rootView;

    @NonNull
    public final se.belleto.calritix.common.view.ListenableScrollView scrollView;

    @NonNull
    public final android.widget.TextView carOwnershipQuestionText;

    @NonNull
    public final android.widget.RadioButton selfOwnedCarRadioButton;

    @NonNull
    public final android.widget.RadioButton leasedCarRadioButton;

    @NonNull
    public final com.google.android.material.textfield.TextInputLayout carLeaseAmountInput;

    /**
     * Looked up by the id fragment_mortgage_more_add_mortgage_amount_input_edit_text, so this
     * field is whichever edit text carries that id in this layout.
     */
    @NonNull
    public final com.google.android.material.textfield.TextInputEditText fragmentMortgageMoreAddMortgageAmountInputEditText;

    @NonNull
    public final com.google.android.material.button.MaterialButton saveCarDetailsButton;

    @NonNull
    public final com.google.android.material.button.MaterialButton removeCarDetailsButton;

    /**
     * Private, so every instance passes through bind's lookups; it only stores the views it is
     * given.
     */
    private FragmentMortgageMoreAddCarBinding(@NonNull se.belleto.calritix.common.view.ListenableScrollView rootView, @NonNull se.belleto.calritix.common.view.ListenableScrollView scrollView, @NonNull android.widget.TextView carOwnershipQuestionText, @NonNull android.widget.RadioButton selfOwnedCarRadioButton, @NonNull android.widget.RadioButton leasedCarRadioButton, @NonNull com.google.android.material.textfield.TextInputLayout carLeaseAmountInput, @NonNull com.google.android.material.textfield.TextInputEditText fragmentMortgageMoreAddMortgageAmountInputEditText, @NonNull com.google.android.material.button.MaterialButton saveCarDetailsButton, @NonNull com.google.android.material.button.MaterialButton removeCarDetailsButton) {
        this.rootView = rootView;
        this.scrollView = scrollView;
        this.carOwnershipQuestionText = carOwnershipQuestionText;
        this.selfOwnedCarRadioButton = selfOwnedCarRadioButton;
        this.leasedCarRadioButton = leasedCarRadioButton;
        this.carLeaseAmountInput = carLeaseAmountInput;
        this.fragmentMortgageMoreAddMortgageAmountInputEditText = fragmentMortgageMoreAddMortgageAmountInputEditText;
        this.saveCarDetailsButton = saveCarDetailsButton;
        this.removeCarDetailsButton = removeCarDetailsButton;
    }

    @Override
    @NonNull
    public se.belleto.calritix.common.view.ListenableScrollView getRoot() {
        return rootView;
    }

    /**
     * The layout is inflated unattached so the parent only supplies layout parameters, then added
     * by hand when attachToParent is true; in that case parent must not be null, because addView
     * is called on it.
     */
    @NonNull
    public static FragmentMortgageMoreAddCarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_mortgage_more_add_car, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentMortgageMoreAddCarBinding bind(@NonNull View rootView) {
        // id is set before each lookup, so at a break it still holds the id that failed. If
        // leased_car_radio_button is absent, the exception names it and the lookups after it are
        // skipped.
        int id;
        missingId: {
            id = R.id.car_ownership_question_text;
            android.widget.TextView carOwnershipQuestionText = ViewBindings.findChildViewById(rootView, id);
            if (carOwnershipQuestionText == null) {
                break missingId;
            }
            id = R.id.self_owned_car_radio_button;
            android.widget.RadioButton selfOwnedCarRadioButton = ViewBindings.findChildViewById(rootView, id);
            if (selfOwnedCarRadioButton == null) {
                break missingId;
            }
            id = R.id.leased_car_radio_button;
            android.widget.RadioButton leasedCarRadioButton = ViewBindings.findChildViewById(rootView, id);
            if (leasedCarRadioButton == null) {
                break missingId;
            }
            id = R.id.car_lease_amount_input;
            com.google.android.material.textfield.TextInputLayout carLeaseAmountInput = ViewBindings.findChildViewById(rootView, id);
            if (carLeaseAmountInput == null) {
                break missingId;
            }
            id = R.id.fragment_mortgage_more_add_mortgage_amount_input_edit_text;
            com.google.android.material.textfield.TextInputEditText fragmentMortgageMoreAddMortgageAmountInputEditText = ViewBindings.findChildViewById(rootView, id);
            if (fragmentMortgageMoreAddMortgageAmountInputEditText == null) {
                break missingId;
            }
            id = R.id.save_car_details_button;
            com.google.android.material.button.MaterialButton saveCarDetailsButton = ViewBindings.findChildViewById(rootView, id);
            if (saveCarDetailsButton == null) {
                break missingId;
            }
            id = R.id.remove_car_details_button;
            com.google.android.material.button.MaterialButton removeCarDetailsButton = ViewBindings.findChildViewById(rootView, id);
            if (removeCarDetailsButton == null) {
                break missingId;
            }
            // The root is cast to ListenableScrollView twice, once as rootView and once as
            // scrollView. A root of another class throws ClassCastException here, after all seven
            // children were found.
            return new FragmentMortgageMoreAddCarBinding((se.belleto.calritix.common.view.ListenableScrollView) rootView, (se.belleto.calritix.common.view.ListenableScrollView) rootView, carOwnershipQuestionText, selfOwnedCarRadioButton, leasedCarRadioButton, carLeaseAmountInput, fragmentMortgageMoreAddMortgageAmountInputEditText, saveCarDetailsButton, removeCarDetailsButton);
        }
        // Reached only through a break; getResourceName turns the numeric id into a readable name
        // in the form package:id/name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
