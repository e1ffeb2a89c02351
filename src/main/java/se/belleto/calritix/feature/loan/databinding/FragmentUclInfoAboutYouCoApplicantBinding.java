/*
 * Holds typed references to the views of the co-applicant form layout, so fragment code can reach
 * them without looking each one up itself. inflate creates the layout and hands its root to bind.
 * bind finds seventeen child views by ID, stops if any is missing, and casts each one to its
 * field's type before calling the private constructor. Every field is final and set once, so a
 * binding never changes after it is built.
 */
package se.belleto.calritix.feature.loan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import se.belleto.calritix.ui.selection.OakRadioGroup;
import se.sparbankerna.calritix.R;

/** The views of the loan flow's co-applicant form (fragment_ucl_info_about_you_co_applicant). */
public final class FragmentUclInfoAboutYouCoApplicantBinding implements ViewBinding {
    /**
     * Root of the inflated layout. bind casts the given view to LinearLayout, so a layout whose
     * top element is another type fails there with ClassCastException.
     */
    private final LinearLayout rootView;

    public final Toolbar toolbar;

    public final AppBarLayout appBar;

    public final ProgressBar loadingIndicator;

    public final NestedScrollView container;

    public final RecyclerView errorRecyclerView;

    public final TextInputLayout identityNumber;

    public final TextInputLayout firstName;

    public final TextInputEditText firstNameText;

    public final TextInputLayout lastName;

    public final TextInputEditText lastNameText;

    public final TextInputLayout phoneNumber;

    public final TextInputLayout employmentStatus;

    public final TextInputLayout employer;

    public final TextInputLayout income;

    public final TextInputLayout maritalStatus;

    public final OakRadioGroup question;

    /**
     * Declared as plain View, so bind passes views[16] without a cast and accepts any widget type
     * that has this ID.
     */
    public final View coApplicantAttentionArea;

    /**
     * Private, so bind is the only way to build one, and bind has already checked that every
     * argument is non-null.
     */
    private FragmentUclInfoAboutYouCoApplicantBinding(LinearLayout rootView, Toolbar toolbar, AppBarLayout appBar, ProgressBar loadingIndicator, NestedScrollView container, RecyclerView errorRecyclerView, TextInputLayout identityNumber, TextInputLayout firstName, TextInputEditText firstNameText, TextInputLayout lastName, TextInputEditText lastNameText, TextInputLayout phoneNumber, TextInputLayout employmentStatus, TextInputLayout employer, TextInputLayout income, TextInputLayout maritalStatus, OakRadioGroup question, View coApplicantAttentionArea) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.appBar = appBar;
        this.loadingIndicator = loadingIndicator;
        this.container = container;
        this.errorRecyclerView = errorRecyclerView;
        this.identityNumber = identityNumber;
        this.firstName = firstName;
        this.firstNameText = firstNameText;
        this.lastName = lastName;
        this.lastNameText = lastNameText;
        this.phoneNumber = phoneNumber;
        this.employmentStatus = employmentStatus;
        this.employer = employer;
        this.income = income;
        this.maritalStatus = maritalStatus;
        this.question = question;
        this.coApplicantAttentionArea = coApplicantAttentionArea;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static FragmentUclInfoAboutYouCoApplicantBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The layout is inflated with attachToRoot false even when it will be attached, so the
        // parent still supplies layout params while the adding is done by hand on the next line.
        // When attachToParent is true, parent must be non-null or addView throws.
        View root = inflater.inflate(R.layout.fragment_ucl_info_about_you_co_applicant, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentUclInfoAboutYouCoApplicantBinding bind(View view) {
        // The order of this array must match the casts on the return line: index 5 must stay
        // identityNumber for (TextInputLayout) views[5], and so on. Inserting an ID means shifting
        // every later index there.
        int[] ids = {R.id.toolbar, R.id.appBar, R.id.loadingIndicator, R.id.container, R.id.errorRecyclerView, R.id.identityNumber, R.id.firstName, R.id.firstNameText, R.id.lastName, R.id.lastNameText, R.id.phoneNumber, R.id.employmentStatus, R.id.employer, R.id.income, R.id.maritalStatus, R.id.question, R.id.coApplicantAttentionArea};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            // ViewBindings.findChildViewById searches below the given view rather than the view
            // itself, and returns null when nothing has the ID.
            views[i] = ViewBindings.findChildViewById(view, ids[i]);
            if (views[i] == null) {
                // Stops at the first missing ID in array order. For example, if both firstName and
                // income are absent, the message names firstName, using the resource name in
                // package:type/entry form.
                throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(ids[i])));
            }
        }
        // A view with the right ID but the wrong class fails here with ClassCastException, not
        // with the NullPointerException above.
        return new FragmentUclInfoAboutYouCoApplicantBinding((LinearLayout) view, (Toolbar) views[0], (AppBarLayout) views[1], (ProgressBar) views[2], (NestedScrollView) views[3], (RecyclerView) views[4], (TextInputLayout) views[5], (TextInputLayout) views[6], (TextInputEditText) views[7], (TextInputLayout) views[8], (TextInputEditText) views[9], (TextInputLayout) views[10], (TextInputLayout) views[11], (TextInputLayout) views[12], (TextInputLayout) views[13], (TextInputLayout) views[14], (OakRadioGroup) views[15], views[16]);
    }
}
