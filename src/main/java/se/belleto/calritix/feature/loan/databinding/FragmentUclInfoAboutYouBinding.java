/*
 * Builds its holder from a new or existing tree through a table of IDs rather than a chain of
 * separate checks. bind walks 24 IDs in array order and stores each found view at the same index.
 * It throws a NullPointerException naming the first ID that finds nothing. The constructor call
 * then reads the views back by fixed indexes with casts. The constructor is private, so bind,
 * directly or through inflate, is the only way to obtain an instance.
 */
package se.belleto.calritix.feature.loan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import se.belleto.calritix.lending.ucl.presentation.util.AmountSeparationEditText;
import se.belleto.calritix.lending.ucl.presentation.util.NumberStepperView;
import se.belleto.calritix.ui.selection.OakRadioGroup;
import se.sparbankerna.calritix.R;

/** The views of the loan flow's about-you step (fragment_ucl_info_about_you). */
public final class FragmentUclInfoAboutYouBinding implements ViewBinding {
    /**
     * Private, unlike the other fields, so the root is reached only through getRoot.
     */
    private final LinearLayout rootView;

    public final Toolbar toolbar;

    public final AppBarLayout appBar;

    public final ProgressBar loadingIndicator;

    public final NestedScrollView container;

    public final RecyclerView errorRecyclerView;

    public final TextInputLayout phoneNumber;

    public final TextInputEditText phoneNumberText;

    public final TextInputLayout employmentStatus;

    public final AutoCompleteTextView employmentStatusText;

    public final TextInputLayout employer;

    public final TextInputEditText employerText;

    public final TextInputLayout income;

    public final AmountSeparationEditText incomeText;

    public final TextInputLayout maritalStatus;

    public final AutoCompleteTextView maritalStatusText;

    public final TextView childAmountQuestion;

    public final NumberStepperView numberOfChildren;

    public final TextView childSupportQuestion;

    public final TextView childExplanation;

    public final OakRadioGroup childQuestion;

    public final TextInputLayout childIncome;

    public final AmountSeparationEditText childIncomeText;

    public final RecyclerView coApplicant;

    public final Button nextButton;

    /**
     * Stores its arguments without checks; being private, it only receives views that bind has
     * already found non-null.
     */
    private FragmentUclInfoAboutYouBinding(LinearLayout rootView, Toolbar toolbar, AppBarLayout appBar, ProgressBar loadingIndicator, NestedScrollView container, RecyclerView errorRecyclerView, TextInputLayout phoneNumber, TextInputEditText phoneNumberText, TextInputLayout employmentStatus, AutoCompleteTextView employmentStatusText, TextInputLayout employer, TextInputEditText employerText, TextInputLayout income, AmountSeparationEditText incomeText, TextInputLayout maritalStatus, AutoCompleteTextView maritalStatusText, TextView childAmountQuestion, NumberStepperView numberOfChildren, TextView childSupportQuestion, TextView childExplanation, OakRadioGroup childQuestion, TextInputLayout childIncome, AmountSeparationEditText childIncomeText, RecyclerView coApplicant, Button nextButton) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.appBar = appBar;
        this.loadingIndicator = loadingIndicator;
        this.container = container;
        this.errorRecyclerView = errorRecyclerView;
        this.phoneNumber = phoneNumber;
        this.phoneNumberText = phoneNumberText;
        this.employmentStatus = employmentStatus;
        this.employmentStatusText = employmentStatusText;
        this.employer = employer;
        this.employerText = employerText;
        this.income = income;
        this.incomeText = incomeText;
        this.maritalStatus = maritalStatus;
        this.maritalStatusText = maritalStatusText;
        this.childAmountQuestion = childAmountQuestion;
        this.numberOfChildren = numberOfChildren;
        this.childSupportQuestion = childSupportQuestion;
        this.childExplanation = childExplanation;
        this.childQuestion = childQuestion;
        this.childIncome = childIncome;
        this.childIncomeText = childIncomeText;
        this.coApplicant = coApplicant;
        this.nextButton = nextButton;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates without attaching so the parent only supplies layout parameters, then adds the root
     * by hand; parent must be non-null whenever attachToParent is true.
     */
    public static FragmentUclInfoAboutYouBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_ucl_info_about_you, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentUclInfoAboutYouBinding bind(View view) {
        // The position of each ID here is the index the constructor call below uses to read its
        // view, so adding, removing or reordering an ID needs the same change to the casts; for
        // example nextButton sits at position 23 and is read back as views[23].
        int[] ids = {R.id.toolbar, R.id.appBar, R.id.loadingIndicator, R.id.container, R.id.errorRecyclerView, R.id.phoneNumber, R.id.phoneNumberText, R.id.employmentStatus, R.id.employmentStatusText, R.id.employer, R.id.employerText, R.id.income, R.id.incomeText, R.id.maritalStatus, R.id.maritalStatusText, R.id.childAmountQuestion, R.id.numberOfChildren, R.id.childSupportQuestion, R.id.childExplanation, R.id.childQuestion, R.id.childIncome, R.id.childIncomeText, R.id.coApplicant, R.id.nextButton};
        // One slot per ID, filled in the same order as the array above.
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewBindings.findChildViewById(view, ids[i]);
            // Throws inside the loop, so the first absent ID in array order is the one named, and
            // later IDs are never looked up.
            if (views[i] == null) {
                throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(ids[i])));
            }
        }
        // Each cast checks the found view's class: a view of another type under an ID throws
        // ClassCastException here after every lookup succeeded, and the root itself must be a
        // LinearLayout.
        return new FragmentUclInfoAboutYouBinding((LinearLayout) view, (Toolbar) views[0], (AppBarLayout) views[1], (ProgressBar) views[2], (NestedScrollView) views[3], (RecyclerView) views[4], (TextInputLayout) views[5], (TextInputEditText) views[6], (TextInputLayout) views[7], (AutoCompleteTextView) views[8], (TextInputLayout) views[9], (TextInputEditText) views[10], (TextInputLayout) views[11], (AmountSeparationEditText) views[12], (TextInputLayout) views[13], (AutoCompleteTextView) views[14], (TextView) views[15], (NumberStepperView) views[16], (TextView) views[17], (TextView) views[18], (OakRadioGroup) views[19], (TextInputLayout) views[20], (AmountSeparationEditText) views[21], (RecyclerView) views[22], (Button) views[23]);
    }
}
