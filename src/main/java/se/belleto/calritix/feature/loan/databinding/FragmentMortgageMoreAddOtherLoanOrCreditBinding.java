/*
 * Binds the views of the fragment_mortgage_more_add_other_loan_or_credit layout into final fields
 * of one object whose root is a ListenableScrollView. Three TextInputLayouts each come with an
 * AutoCompleteTextView, for loan type, lender and savings bank, next to an amount field, a
 * borrower radio group, a title, three radio buttons, an information area, a RecyclerView and two
 * buttons. inflate builds the layout and hands its root to bind, which looks up all seventeen
 * children by id in a fixed order and throws at the first one absent, so a binding exists only
 * when all were found.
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

/**
 * Binding of fragment_mortgage_more_add_other_loan_or_credit: Mortgage More's page to add or change a loan at another
 * lender.
 */
public final class FragmentMortgageMoreAddOtherLoanOrCreditBinding implements ViewBinding {
    /**
     * Private and with no separate scroll view field, so the root is reached only through getRoot.
     */
    @NonNull
    private final se.belleto.calritix.common.view.ListenableScrollView rootView;

    /**
     * Each of the three pairs below is a TextInputLayout with its AutoCompleteTextView. The layout
     * offers the hint and setError, while the entered or picked text sits in the text view.
     */
    @NonNull
    public final com.google.android.material.textfield.TextInputLayout loanTypeTextInputLayout;

    @NonNull
    public final android.widget.AutoCompleteTextView loanTypeTextView;

    @NonNull
    public final com.google.android.material.textfield.TextInputLayout loanLenderTextInputLayout;

    @NonNull
    public final android.widget.AutoCompleteTextView loanLenderTextView;

    @NonNull
    public final com.google.android.material.textfield.TextInputLayout savingsBankTextInputLayout;

    @NonNull
    public final android.widget.AutoCompleteTextView savingsBankTextView;

    /**
     * inputLayout and amountInput are bound from the ids ending in amount_input_layout and
     * amount_input, so together they are the amount field.
     */
    @NonNull
    public final com.google.android.material.textfield.TextInputLayout inputLayout;

    @NonNull
    public final com.google.android.material.textfield.TextInputEditText amountInput;

    /**
     * The group is bound as an OakRadioGroup, and each of the three borrower radio buttons is
     * bound on its own, so a button can be checked or read without going through the group.
     */
    @NonNull
    public final se.belleto.calritix.ui.selection.OakRadioGroup borrowerRadioGroupContainer;

    @NonNull
    public final android.widget.TextView borrowerTitle;

    @NonNull
    public final android.widget.RadioButton radioButtonMe;

    @NonNull
    public final android.widget.RadioButton radioButtonCoApplicant;

    @NonNull
    public final android.widget.RadioButton radioButtonBoth;

    @NonNull
    public final se.belleto.calritix.ui.information.OakInformationArea suretyDescription;

    /**
     * No adapter is set on this RecyclerView by the binding, so it shows no rows until the
     * fragment sets one.
     */
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView recyclerViewCallUs;

    @NonNull
    public final com.google.android.material.button.MaterialButton saveButton;

    @NonNull
    public final com.google.android.material.button.MaterialButton removeButton;

    /**
     * Private, so every instance passes through bind's lookups; it only stores the views as given.
     */
    private FragmentMortgageMoreAddOtherLoanOrCreditBinding(@NonNull se.belleto.calritix.common.view.ListenableScrollView rootView, @NonNull com.google.android.material.textfield.TextInputLayout loanTypeTextInputLayout, @NonNull android.widget.AutoCompleteTextView loanTypeTextView, @NonNull com.google.android.material.textfield.TextInputLayout loanLenderTextInputLayout, @NonNull android.widget.AutoCompleteTextView loanLenderTextView, @NonNull com.google.android.material.textfield.TextInputLayout savingsBankTextInputLayout, @NonNull android.widget.AutoCompleteTextView savingsBankTextView, @NonNull com.google.android.material.textfield.TextInputLayout inputLayout, @NonNull com.google.android.material.textfield.TextInputEditText amountInput, @NonNull se.belleto.calritix.ui.selection.OakRadioGroup borrowerRadioGroupContainer, @NonNull android.widget.TextView borrowerTitle, @NonNull android.widget.RadioButton radioButtonMe, @NonNull android.widget.RadioButton radioButtonCoApplicant, @NonNull android.widget.RadioButton radioButtonBoth, @NonNull se.belleto.calritix.ui.information.OakInformationArea suretyDescription, @NonNull androidx.recyclerview.widget.RecyclerView recyclerViewCallUs, @NonNull com.google.android.material.button.MaterialButton saveButton, @NonNull com.google.android.material.button.MaterialButton removeButton) {
        this.rootView = rootView;
        this.loanTypeTextInputLayout = loanTypeTextInputLayout;
        this.loanTypeTextView = loanTypeTextView;
        this.loanLenderTextInputLayout = loanLenderTextInputLayout;
        this.loanLenderTextView = loanLenderTextView;
        this.savingsBankTextInputLayout = savingsBankTextInputLayout;
        this.savingsBankTextView = savingsBankTextView;
        this.inputLayout = inputLayout;
        this.amountInput = amountInput;
        this.borrowerRadioGroupContainer = borrowerRadioGroupContainer;
        this.borrowerTitle = borrowerTitle;
        this.radioButtonMe = radioButtonMe;
        this.radioButtonCoApplicant = radioButtonCoApplicant;
        this.radioButtonBoth = radioButtonBoth;
        this.suretyDescription = suretyDescription;
        this.recyclerViewCallUs = recyclerViewCallUs;
        this.saveButton = saveButton;
        this.removeButton = removeButton;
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
    public static FragmentMortgageMoreAddOtherLoanOrCreditBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_mortgage_more_add_other_loan_or_credit, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentMortgageMoreAddOtherLoanOrCreditBinding bind(@NonNull View rootView) {
        // id is set before each lookup, so at a break it still holds the id that failed. If the
        // savings bank text view, the sixth lookup, is missing, the exception names it and the
        // eleven lookups after it are skipped.
        int id;
        missingId: {
            id = R.id.fragment_mortgage_more_add_other_loan_or_credit_type_input_layout;
            com.google.android.material.textfield.TextInputLayout loanTypeTextInputLayout = ViewBindings.findChildViewById(rootView, id);
            if (loanTypeTextInputLayout == null) {
                break missingId;
            }
            id = R.id.fragment_mortgage_more_add_other_loan_or_credit_type_text_view;
            android.widget.AutoCompleteTextView loanTypeTextView = ViewBindings.findChildViewById(rootView, id);
            if (loanTypeTextView == null) {
                break missingId;
            }
            id = R.id.fragment_mortgage_more_add_other_loan_or_credit_lender_input_layout;
            com.google.android.material.textfield.TextInputLayout loanLenderTextInputLayout = ViewBindings.findChildViewById(rootView, id);
            if (loanLenderTextInputLayout == null) {
                break missingId;
            }
            id = R.id.fragment_mortgage_more_add_other_loan_or_credit_lender_text_view;
            android.widget.AutoCompleteTextView loanLenderTextView = ViewBindings.findChildViewById(rootView, id);
            if (loanLenderTextView == null) {
                break missingId;
            }
            id = R.id.fragment_mortgage_more_add_other_loan_or_credit_savings_bank_input_layout;
            com.google.android.material.textfield.TextInputLayout savingsBankTextInputLayout = ViewBindings.findChildViewById(rootView, id);
            if (savingsBankTextInputLayout == null) {
                break missingId;
            }
            id = R.id.fragment_mortgage_more_add_other_loan_or_credit_savings_bank_text_view;
            android.widget.AutoCompleteTextView savingsBankTextView = ViewBindings.findChildViewById(rootView, id);
            if (savingsBankTextView == null) {
                break missingId;
            }
            id = R.id.fragment_mortgage_more_add_other_loan_or_credit_amount_input_layout;
            com.google.android.material.textfield.TextInputLayout inputLayout = ViewBindings.findChildViewById(rootView, id);
            if (inputLayout == null) {
                break missingId;
            }
            id = R.id.fragment_mortgage_more_add_other_loan_or_credit_amount_input;
            com.google.android.material.textfield.TextInputEditText amountInput = ViewBindings.findChildViewById(rootView, id);
            if (amountInput == null) {
                break missingId;
            }
            // The group is looked up before its title and buttons; this order only decides which
            // missing view is reported first.
            id = R.id.fragment_mortgage_more_add_other_loan_or_credit_borrower_radio_group;
            se.belleto.calritix.ui.selection.OakRadioGroup borrowerRadioGroupContainer = ViewBindings.findChildViewById(rootView, id);
            if (borrowerRadioGroupContainer == null) {
                break missingId;
            }
            id = R.id.fragment_mortgage_more_add_other_loan_or_credit_borrower_title;
            android.widget.TextView borrowerTitle = ViewBindings.findChildViewById(rootView, id);
            if (borrowerTitle == null) {
                break missingId;
            }
            id = R.id.fragment_mortgage_more_add_other_loan_or_credit_borrower_me;
            android.widget.RadioButton radioButtonMe = ViewBindings.findChildViewById(rootView, id);
            if (radioButtonMe == null) {
                break missingId;
            }
            id = R.id.fragment_mortgage_more_add_other_loan_or_credit_borrower_co_applicant;
            android.widget.RadioButton radioButtonCoApplicant = ViewBindings.findChildViewById(rootView, id);
            if (radioButtonCoApplicant == null) {
                break missingId;
            }
            id = R.id.fragment_mortgage_more_add_other_loan_or_credit_borrower_both;
            android.widget.RadioButton radioButtonBoth = ViewBindings.findChildViewById(rootView, id);
            if (radioButtonBoth == null) {
                break missingId;
            }
            id = R.id.fragment_mortgage_more_add_other_loan_or_credit_surety_description;
            se.belleto.calritix.ui.information.OakInformationArea suretyDescription = ViewBindings.findChildViewById(rootView, id);
            if (suretyDescription == null) {
                break missingId;
            }
            id = R.id.fragment_mortgage_more_add_other_loan_or_credit_call_us;
            androidx.recyclerview.widget.RecyclerView recyclerViewCallUs = ViewBindings.findChildViewById(rootView, id);
            if (recyclerViewCallUs == null) {
                break missingId;
            }
            id = R.id.fragment_mortgage_more_add_other_loan_or_credit_save_button;
            com.google.android.material.button.MaterialButton saveButton = ViewBindings.findChildViewById(rootView, id);
            if (saveButton == null) {
                break missingId;
            }
            id = R.id.fragment_mortgage_more_add_other_loan_or_credit_remove_button;
            com.google.android.material.button.MaterialButton removeButton = ViewBindings.findChildViewById(rootView, id);
            if (removeButton == null) {
                break missingId;
            }
            // The cast of the root comes after all seventeen lookups, so a root that is not a
            // ListenableScrollView throws ClassCastException here even when every child was found.
            return new FragmentMortgageMoreAddOtherLoanOrCreditBinding((se.belleto.calritix.common.view.ListenableScrollView) rootView, loanTypeTextInputLayout, loanTypeTextView, loanLenderTextInputLayout, loanLenderTextView, savingsBankTextInputLayout, savingsBankTextView, inputLayout, amountInput, borrowerRadioGroupContainer, borrowerTitle, radioButtonMe, radioButtonCoApplicant, radioButtonBoth, suretyDescription, recyclerViewCallUs, saveButton, removeButton);
        }
        // Reached only through a break out of the labelled block; getResourceName gives the
        // readable name of the id that failed, in the form package:id/name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
