/*
 * Keeps direct references to the views of the home insurance quote screen where the residence's
 * details are edited, rooted in a ScrollView. inflate builds the tree from
 * R.layout.fragment_insurance_proposal_home_edit_residential_info and passes the root to bind.
 * bind finds sixteen required children by id and wraps the included error layout in its own
 * binding. It throws a NullPointerException naming the first missing id. After binding, callers
 * work only through the public final fields, and the object keeps no state of its own.
 */
package se.belleto.calritix.feature.insurance.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import androidx.appcompat.widget.Toolbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import se.belleto.calritix.ui.button.OakLink;
import se.belleto.calritix.ui.selection.OakStepper2;

import se.sparbankerna.calritix.R;

/** Binding of {@code fragment_insurance_proposal_home_edit_residential_info}: the edit screen of a home insurance quote's residence (bound to its scroll_view). */
public final class FragmentInsuranceProposalHomeEditResidentialInfoBinding implements ViewBinding {
    /**
     * Value returned by getRoot. bind casts its argument to ScrollView, so any other root type
     * fails there with a ClassCastException.
     */
    @NonNull
    private final ScrollView rootView;
    @NonNull
    public final Toolbar appCompatToolbar;
    @NonNull
    public final LinearLayout contentArea;
    /**
     * A nested binding for the included error layout, so that layout's children are reached
     * through this field's own fields rather than by new lookups.
     */
    @NonNull
    public final InsuranceHomeQuotesErrorLayoutBinding insuranceHomeQuotesErrorLayout;
    @NonNull
    public final ProgressBar loadingIndicator;
    /**
     * The five input fields each come as a TextInputLayout plus its TextInputEditText, bound as
     * two separate fields. Errors and hints belong on the layout; entered text is read from the
     * edit field.
     */
    @NonNull
    public final TextInputLayout insuranceProposalHomeEnterStreetAddressLayout;
    @NonNull
    public final TextInputEditText insuranceProposalHomeEnterStreetAddressText;
    @NonNull
    public final TextInputLayout insuranceProposalHomeEnterPostalCodeLayout;
    @NonNull
    public final TextInputEditText insuranceProposalHomeEnterPostalCodeText;
    @NonNull
    public final TextInputLayout insuranceProposalHomeEnterLivingSpaceLayout;
    @NonNull
    public final TextInputEditText insuranceProposalHomeEnterLivingSpaceText;
    @NonNull
    public final TextInputLayout insuranceProposalHomeEnterNonLivingSpaceLayout;
    @NonNull
    public final TextInputEditText insuranceProposalHomeEnterNonLivingSpaceText;
    @NonNull
    public final TextInputLayout insuranceProposalHomeEnterBuildingYearLayout;
    @NonNull
    public final TextInputEditText insuranceProposalHomeEnterBuildingYearText;
    @NonNull
    public final OakStepper2 insuranceProposalHomeStepperNoOfBathrooms;
    @NonNull
    public final OakLink insuranceProposalHomeAboutResidentialInfoLinkButton;

    /**
     * The constructor is private, so only bind creates instances. Parameters must stay in the same
     * order as the call in bind. Ten of them are alternating TextInputLayout and
     * TextInputEditText, so a misordered pair would still compile but mix up street, postal code,
     * living space, non-living space and building year.
     */
    private FragmentInsuranceProposalHomeEditResidentialInfoBinding(@NonNull ScrollView rootView, @NonNull Toolbar appCompatToolbar, @NonNull LinearLayout contentArea, @NonNull InsuranceHomeQuotesErrorLayoutBinding insuranceHomeQuotesErrorLayout, @NonNull ProgressBar loadingIndicator, @NonNull TextInputLayout insuranceProposalHomeEnterStreetAddressLayout, @NonNull TextInputEditText insuranceProposalHomeEnterStreetAddressText, @NonNull TextInputLayout insuranceProposalHomeEnterPostalCodeLayout, @NonNull TextInputEditText insuranceProposalHomeEnterPostalCodeText, @NonNull TextInputLayout insuranceProposalHomeEnterLivingSpaceLayout, @NonNull TextInputEditText insuranceProposalHomeEnterLivingSpaceText, @NonNull TextInputLayout insuranceProposalHomeEnterNonLivingSpaceLayout, @NonNull TextInputEditText insuranceProposalHomeEnterNonLivingSpaceText, @NonNull TextInputLayout insuranceProposalHomeEnterBuildingYearLayout, @NonNull TextInputEditText insuranceProposalHomeEnterBuildingYearText, @NonNull OakStepper2 insuranceProposalHomeStepperNoOfBathrooms, @NonNull OakLink insuranceProposalHomeAboutResidentialInfoLinkButton) {
        this.rootView = rootView;
        this.appCompatToolbar = appCompatToolbar;
        this.contentArea = contentArea;
        this.insuranceHomeQuotesErrorLayout = insuranceHomeQuotesErrorLayout;
        this.loadingIndicator = loadingIndicator;
        this.insuranceProposalHomeEnterStreetAddressLayout = insuranceProposalHomeEnterStreetAddressLayout;
        this.insuranceProposalHomeEnterStreetAddressText = insuranceProposalHomeEnterStreetAddressText;
        this.insuranceProposalHomeEnterPostalCodeLayout = insuranceProposalHomeEnterPostalCodeLayout;
        this.insuranceProposalHomeEnterPostalCodeText = insuranceProposalHomeEnterPostalCodeText;
        this.insuranceProposalHomeEnterLivingSpaceLayout = insuranceProposalHomeEnterLivingSpaceLayout;
        this.insuranceProposalHomeEnterLivingSpaceText = insuranceProposalHomeEnterLivingSpaceText;
        this.insuranceProposalHomeEnterNonLivingSpaceLayout = insuranceProposalHomeEnterNonLivingSpaceLayout;
        this.insuranceProposalHomeEnterNonLivingSpaceText = insuranceProposalHomeEnterNonLivingSpaceText;
        this.insuranceProposalHomeEnterBuildingYearLayout = insuranceProposalHomeEnterBuildingYearLayout;
        this.insuranceProposalHomeEnterBuildingYearText = insuranceProposalHomeEnterBuildingYearText;
        this.insuranceProposalHomeStepperNoOfBathrooms = insuranceProposalHomeStepperNoOfBathrooms;
        this.insuranceProposalHomeAboutResidentialInfoLinkButton = insuranceProposalHomeAboutResidentialInfoLinkButton;
    }

    @NonNull
    @Override
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentInsuranceProposalHomeEditResidentialInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only for layout parameters, with attachToParent false. Attaching is
        // then done by hand, and it needs a non-null parent when attachToParent is true, or
        // addView throws.
        View root = inflater.inflate(R.layout.fragment_insurance_proposal_home_edit_residential_info, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Every binding goes through bind, so a layout missing any required id fails at once
        // instead of at the first field access.
        return bind(root);
    }

    @NonNull
    public static FragmentInsuranceProposalHomeEditResidentialInfoBinding bind(@NonNull View rootView) {
        // id is updated before each lookup, so when a break leaves the block it still holds the id
        // of the view that was not found.
        int id;
        // Lookups run in field order, which differs from the about-insurance screen: the toolbar
        // is checked before contentArea. A break skips the remaining checks, so at most one
        // missing id is reported per call.
        missingId: {
            id = R.id.appCompatToolbar;
            Toolbar appCompatToolbar = ViewBindings.findChildViewById(rootView, id);
            if (appCompatToolbar == null) {
                break missingId;
            }
            id = R.id.contentArea;
            LinearLayout contentArea = ViewBindings.findChildViewById(rootView, id);
            if (contentArea == null) {
                break missingId;
            }
            id = R.id.insuranceHomeQuotesErrorLayout;
            // Found as a plain View first, so the typed nested binding on the following line is
            // built only once the view is known to exist.
            View insuranceHomeQuotesErrorLayoutView = ViewBindings.findChildViewById(rootView, id);
            if (insuranceHomeQuotesErrorLayoutView == null) {
                break missingId;
            }
            // The nested bind runs before loadingIndicator and the input fields are looked up. If
            // it throws, none of those later ids are checked.
            InsuranceHomeQuotesErrorLayoutBinding insuranceHomeQuotesErrorLayout = InsuranceHomeQuotesErrorLayoutBinding.bind(insuranceHomeQuotesErrorLayoutView);
            id = R.id.loadingIndicator;
            ProgressBar loadingIndicator = ViewBindings.findChildViewById(rootView, id);
            if (loadingIndicator == null) {
                break missingId;
            }
            id = R.id.insuranceProposalHomeEnterStreetAddressLayout;
            TextInputLayout insuranceProposalHomeEnterStreetAddressLayout = ViewBindings.findChildViewById(rootView, id);
            if (insuranceProposalHomeEnterStreetAddressLayout == null) {
                break missingId;
            }
            id = R.id.insuranceProposalHomeEnterStreetAddressText;
            TextInputEditText insuranceProposalHomeEnterStreetAddressText = ViewBindings.findChildViewById(rootView, id);
            if (insuranceProposalHomeEnterStreetAddressText == null) {
                break missingId;
            }
            id = R.id.insuranceProposalHomeEnterPostalCodeLayout;
            TextInputLayout insuranceProposalHomeEnterPostalCodeLayout = ViewBindings.findChildViewById(rootView, id);
            if (insuranceProposalHomeEnterPostalCodeLayout == null) {
                break missingId;
            }
            id = R.id.insuranceProposalHomeEnterPostalCodeText;
            TextInputEditText insuranceProposalHomeEnterPostalCodeText = ViewBindings.findChildViewById(rootView, id);
            if (insuranceProposalHomeEnterPostalCodeText == null) {
                break missingId;
            }
            id = R.id.insuranceProposalHomeEnterLivingSpaceLayout;
            TextInputLayout insuranceProposalHomeEnterLivingSpaceLayout = ViewBindings.findChildViewById(rootView, id);
            if (insuranceProposalHomeEnterLivingSpaceLayout == null) {
                break missingId;
            }
            id = R.id.insuranceProposalHomeEnterLivingSpaceText;
            TextInputEditText insuranceProposalHomeEnterLivingSpaceText = ViewBindings.findChildViewById(rootView, id);
            if (insuranceProposalHomeEnterLivingSpaceText == null) {
                break missingId;
            }
            id = R.id.insuranceProposalHomeEnterNonLivingSpaceLayout;
            TextInputLayout insuranceProposalHomeEnterNonLivingSpaceLayout = ViewBindings.findChildViewById(rootView, id);
            if (insuranceProposalHomeEnterNonLivingSpaceLayout == null) {
                break missingId;
            }
            id = R.id.insuranceProposalHomeEnterNonLivingSpaceText;
            TextInputEditText insuranceProposalHomeEnterNonLivingSpaceText = ViewBindings.findChildViewById(rootView, id);
            if (insuranceProposalHomeEnterNonLivingSpaceText == null) {
                break missingId;
            }
            id = R.id.insuranceProposalHomeEnterBuildingYearLayout;
            TextInputLayout insuranceProposalHomeEnterBuildingYearLayout = ViewBindings.findChildViewById(rootView, id);
            if (insuranceProposalHomeEnterBuildingYearLayout == null) {
                break missingId;
            }
            id = R.id.insuranceProposalHomeEnterBuildingYearText;
            TextInputEditText insuranceProposalHomeEnterBuildingYearText = ViewBindings.findChildViewById(rootView, id);
            if (insuranceProposalHomeEnterBuildingYearText == null) {
                break missingId;
            }
            id = R.id.insuranceProposalHomeStepperNoOfBathrooms;
            OakStepper2 insuranceProposalHomeStepperNoOfBathrooms = ViewBindings.findChildViewById(rootView, id);
            if (insuranceProposalHomeStepperNoOfBathrooms == null) {
                break missingId;
            }
            id = R.id.insuranceProposalHomeAboutResidentialInfoLinkButton;
            OakLink insuranceProposalHomeAboutResidentialInfoLinkButton = ViewBindings.findChildViewById(rootView, id);
            if (insuranceProposalHomeAboutResidentialInfoLinkButton == null) {
                break missingId;
            }
            // rootView is cast to ScrollView only after all sixteen lookups pass. A layout with
            // every id present but a different root type throws ClassCastException rather than the
            // missing-id message.
            return new FragmentInsuranceProposalHomeEditResidentialInfoBinding((ScrollView) rootView, appCompatToolbar, contentArea, insuranceHomeQuotesErrorLayout, loadingIndicator, insuranceProposalHomeEnterStreetAddressLayout, insuranceProposalHomeEnterStreetAddressText, insuranceProposalHomeEnterPostalCodeLayout, insuranceProposalHomeEnterPostalCodeText, insuranceProposalHomeEnterLivingSpaceLayout, insuranceProposalHomeEnterLivingSpaceText, insuranceProposalHomeEnterNonLivingSpaceLayout, insuranceProposalHomeEnterNonLivingSpaceText, insuranceProposalHomeEnterBuildingYearLayout, insuranceProposalHomeEnterBuildingYearText, insuranceProposalHomeStepperNoOfBathrooms, insuranceProposalHomeAboutResidentialInfoLinkButton);
        }
        // This line is reached only through a break. getResourceName gives the id's
        // package:type/name text, so the message names the exact view that was not found.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
