/*
 * Holds typed references to the six required views of the co-applicant screen, so callers need not
 * look them up by id. inflate builds the layout, adds it to a parent only on request, and then
 * binds the scroll view found inside it. bind resolves each child beneath that scroll view in a
 * fixed order and fails on the first one that is absent. The binding's root is therefore the
 * scroll view found by id, which need not be the topmost inflated view.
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
 * Binding of fragment_mortgage_more_inform_co_applicant: a Mortgage More case waiting for the co-applicant's
 * approval, bound at its scroll view.
 */
public final class FragmentMortgageMoreInformCoApplicantBinding implements ViewBinding {
    /**
     * The view bind was given, cast to ListenableScrollView; it is private here and reachable only
     * through getRoot.
     */
    @NonNull
    private final se.belleto.calritix.common.view.ListenableScrollView rootView;

    @NonNull
    public final com.google.android.material.textview.MaterialTextView pageHeaderDescription;

    @NonNull
    public final com.google.android.material.textview.MaterialTextView firstSectionTitle;

    @NonNull
    public final com.google.android.material.textview.MaterialTextView firstSectionDescription;

    @NonNull
    public final com.google.android.material.textview.MaterialTextView secondSectionDescription;

    @NonNull
    public final se.belleto.calritix.ui.button.OakButton doneButton;

    @NonNull
    public final se.belleto.calritix.ui.button.OakButton removeButton;

    /**
     * Private, so instances come only from bind, which passes a found, non-null view for every
     * argument.
     */
    private FragmentMortgageMoreInformCoApplicantBinding(@NonNull se.belleto.calritix.common.view.ListenableScrollView rootView, @NonNull com.google.android.material.textview.MaterialTextView pageHeaderDescription, @NonNull com.google.android.material.textview.MaterialTextView firstSectionTitle, @NonNull com.google.android.material.textview.MaterialTextView firstSectionDescription, @NonNull com.google.android.material.textview.MaterialTextView secondSectionDescription, @NonNull se.belleto.calritix.ui.button.OakButton doneButton, @NonNull se.belleto.calritix.ui.button.OakButton removeButton) {
        this.rootView = rootView;
        this.pageHeaderDescription = pageHeaderDescription;
        this.firstSectionTitle = firstSectionTitle;
        this.firstSectionDescription = firstSectionDescription;
        this.secondSectionDescription = secondSectionDescription;
        this.doneButton = doneButton;
        this.removeButton = removeButton;
    }

    @Override
    @NonNull
    public se.belleto.calritix.common.view.ListenableScrollView getRoot() {
        // Returns the scroll view located by id inside the inflated layout, which may be a
        // descendant of the inflated root rather than the root itself.
        return rootView;
    }

    @NonNull
    public static FragmentMortgageMoreInformCoApplicantBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with the parent and attachToRoot false builds layout params from the parent
        // without attaching. Attaching is done by hand below, so attachToParent true needs a
        // non-null parent.
        View root = inflater.inflate(R.layout.fragment_mortgage_more_inform_co_applicant, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // findViewById also matches root itself, so the scroll view may be the inflated root or
        // any descendant of it; bind then works from that view, not from root.
        return bind(root.findViewById(R.id.fragment_mortgage_more_inform_co_app_scroll_view));
    }

    @NonNull
    public static FragmentMortgageMoreInformCoApplicantBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup stores its id before searching, so when a view is absent the break leaves id
        // naming that view. Views are checked in field order and only the first missing one is
        // reported.
        missingId: {
            id = R.id.fragment_mortgage_more_inform_co_app_page_header_description;
            com.google.android.material.textview.MaterialTextView pageHeaderDescription = ViewBindings.findChildViewById(rootView, id);
            if (pageHeaderDescription == null) {
                break missingId;
            }
            id = R.id.fragment_mortgage_more_inform_co_app_first_section_title;
            com.google.android.material.textview.MaterialTextView firstSectionTitle = ViewBindings.findChildViewById(rootView, id);
            if (firstSectionTitle == null) {
                break missingId;
            }
            id = R.id.fragment_mortgage_more_inform_co_app_first_section_description;
            com.google.android.material.textview.MaterialTextView firstSectionDescription = ViewBindings.findChildViewById(rootView, id);
            if (firstSectionDescription == null) {
                break missingId;
            }
            id = R.id.fragment_mortgage_more_inform_co_app_second_section_description;
            com.google.android.material.textview.MaterialTextView secondSectionDescription = ViewBindings.findChildViewById(rootView, id);
            if (secondSectionDescription == null) {
                break missingId;
            }
            id = R.id.fragment_mortgage_more_inform_co_app_done_button;
            se.belleto.calritix.ui.button.OakButton doneButton = ViewBindings.findChildViewById(rootView, id);
            if (doneButton == null) {
                break missingId;
            }
            id = R.id.fragment_mortgage_more_inform_co_app_remove_button;
            se.belleto.calritix.ui.button.OakButton removeButton = ViewBindings.findChildViewById(rootView, id);
            if (removeButton == null) {
                break missingId;
            }
            // The cast runs only after all six children are found; a root that is not a
            // ListenableScrollView then fails with ClassCastException rather than the missing-view
            // error.
            return new FragmentMortgageMoreInformCoApplicantBinding((se.belleto.calritix.common.view.ListenableScrollView) rootView, pageHeaderDescription, firstSectionTitle, firstSectionDescription, secondSectionDescription, doneButton, removeButton);
        }
        // Turns the numeric id into its full package:type/entry resource name, so the exception
        // message names the layout entry.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
