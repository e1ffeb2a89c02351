/*
 * Keeps direct references to the views of the home insurance quote screen where the insured
 * package and add-ons are edited, with a ScrollView as the root. inflate builds the tree from
 * R.layout.fragment_insurance_proposal_home_edit_about_insurance and hands the root to bind. bind
 * resolves fifteen required children by id. It wraps the included error layout in its own binding
 * and throws a NullPointerException naming the first id it cannot find. Callers reach every view
 * through the public final fields, and the instance holds no other state.
 */
package se.belleto.calritix.feature.insurance.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import se.belleto.calritix.ui.button.OakLink;
import se.belleto.calritix.ui.selection.OakRadioButton;
import se.belleto.calritix.ui.selection.OakRadioGroup;
import se.belleto.calritix.ui.selection.OakStepper2;
import se.belleto.calritix.ui.selection.OakSwitch;
import se.belleto.calritix.ui.text.OakBodyHeader;

import se.sparbankerna.calritix.R;

/** Binding of {@code fragment_insurance_proposal_home_edit_about_insurance}'s scroll_view: the home insurance quote's edit of what it insures. */
public final class FragmentInsuranceProposalHomeEditAboutInsuranceBinding implements ViewBinding {
    /**
     * Root of the tree and the value getRoot returns. bind casts its argument to ScrollView, so
     * inflating or binding any other root type fails with a ClassCastException.
     */
    @NonNull
    private final ScrollView rootView;
    @NonNull
    public final LinearLayout contentArea;
    @NonNull
    public final Toolbar appCompatToolbar;
    /**
     * A nested binding rather than a plain view, so the included error layout's own children are
     * reached through this object's fields.
     */
    @NonNull
    public final InsuranceErrorLoadingItemLayoutBinding insuranceHomeAboutErrorLayout;
    @NonNull
    public final ProgressBar loadingIndicator;
    @NonNull
    public final OakBodyHeader insuranceProposalHomeAboutInsurancePackageHeaderText;
    /**
     * The radio group and the two radio buttons below are separate fields, each found by its own
     * id from the root. The buttons therefore need ids that are unique in the whole tree, not just
     * inside the group.
     */
    @NonNull
    public final OakRadioGroup insuranceProposalHomeAboutInsuranceSelectPackageOakRadioGroup;
    @NonNull
    public final OakRadioButton insuranceProposalHomeAboutInsuranceBasOakRadioButton;
    @NonNull
    public final OakRadioButton insuranceProposalHomeAboutInsurancePlusOakRadioButton;
    @NonNull
    public final OakSwitch insuranceProposalHomeAboutInsuranceCoInsurePartnerSwitch;
    /**
     * The TextInputLayout and its TextInputEditText are bound separately. A caller sets hints or
     * errors on the layout and reads or writes text on the edit field.
     */
    @NonNull
    public final TextInputLayout insuranceProposalHomeAboutInsurancePartnerIdNumberLayout;
    @NonNull
    public final TextInputEditText insuranceProposalHomeAboutInsurancePartnerIdNumberText;
    @NonNull
    public final OakSwitch insuranceProposalHomeAboutInsuranceRentalProtectionSwitch;
    @NonNull
    public final OakSwitch insuranceProposalHomeAboutInsuranceTenantOwnershipAddOnSwitch;
    @NonNull
    public final OakStepper2 insuranceProposalHomeAboutInsuranceNumberOfSmallBoats;
    @NonNull
    public final OakLink insuranceProposalHomeAboutInsuranceInfoLinkButton;

    /**
     * The constructor is private, so instances come only from bind or inflate. The argument order
     * has to match the one call in bind exactly. Because many arguments share a type (three
     * OakSwitch, two OakRadioButton), swapping two of them would still compile but wire the wrong
     * views to the wrong fields.
     */
    private FragmentInsuranceProposalHomeEditAboutInsuranceBinding(@NonNull ScrollView rootView, @NonNull LinearLayout contentArea, @NonNull Toolbar appCompatToolbar, @NonNull InsuranceErrorLoadingItemLayoutBinding insuranceHomeAboutErrorLayout, @NonNull ProgressBar loadingIndicator, @NonNull OakBodyHeader insuranceProposalHomeAboutInsurancePackageHeaderText, @NonNull OakRadioGroup insuranceProposalHomeAboutInsuranceSelectPackageOakRadioGroup, @NonNull OakRadioButton insuranceProposalHomeAboutInsuranceBasOakRadioButton, @NonNull OakRadioButton insuranceProposalHomeAboutInsurancePlusOakRadioButton, @NonNull OakSwitch insuranceProposalHomeAboutInsuranceCoInsurePartnerSwitch, @NonNull TextInputLayout insuranceProposalHomeAboutInsurancePartnerIdNumberLayout, @NonNull TextInputEditText insuranceProposalHomeAboutInsurancePartnerIdNumberText, @NonNull OakSwitch insuranceProposalHomeAboutInsuranceRentalProtectionSwitch, @NonNull OakSwitch insuranceProposalHomeAboutInsuranceTenantOwnershipAddOnSwitch, @NonNull OakStepper2 insuranceProposalHomeAboutInsuranceNumberOfSmallBoats, @NonNull OakLink insuranceProposalHomeAboutInsuranceInfoLinkButton) {
        this.rootView = rootView;
        this.contentArea = contentArea;
        this.appCompatToolbar = appCompatToolbar;
        this.insuranceHomeAboutErrorLayout = insuranceHomeAboutErrorLayout;
        this.loadingIndicator = loadingIndicator;
        this.insuranceProposalHomeAboutInsurancePackageHeaderText = insuranceProposalHomeAboutInsurancePackageHeaderText;
        this.insuranceProposalHomeAboutInsuranceSelectPackageOakRadioGroup = insuranceProposalHomeAboutInsuranceSelectPackageOakRadioGroup;
        this.insuranceProposalHomeAboutInsuranceBasOakRadioButton = insuranceProposalHomeAboutInsuranceBasOakRadioButton;
        this.insuranceProposalHomeAboutInsurancePlusOakRadioButton = insuranceProposalHomeAboutInsurancePlusOakRadioButton;
        this.insuranceProposalHomeAboutInsuranceCoInsurePartnerSwitch = insuranceProposalHomeAboutInsuranceCoInsurePartnerSwitch;
        this.insuranceProposalHomeAboutInsurancePartnerIdNumberLayout = insuranceProposalHomeAboutInsurancePartnerIdNumberLayout;
        this.insuranceProposalHomeAboutInsurancePartnerIdNumberText = insuranceProposalHomeAboutInsurancePartnerIdNumberText;
        this.insuranceProposalHomeAboutInsuranceRentalProtectionSwitch = insuranceProposalHomeAboutInsuranceRentalProtectionSwitch;
        this.insuranceProposalHomeAboutInsuranceTenantOwnershipAddOnSwitch = insuranceProposalHomeAboutInsuranceTenantOwnershipAddOnSwitch;
        this.insuranceProposalHomeAboutInsuranceNumberOfSmallBoats = insuranceProposalHomeAboutInsuranceNumberOfSmallBoats;
        this.insuranceProposalHomeAboutInsuranceInfoLinkButton = insuranceProposalHomeAboutInsuranceInfoLinkButton;
    }

    @NonNull
    @Override
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentInsuranceProposalHomeEditAboutInsuranceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout is inflated with attachToParent false and the parent is used only for layout
        // parameters. Attaching is done by addView below, which needs a non-null parent whenever
        // attachToParent is true.
        View root = inflater.inflate(R.layout.fragment_insurance_proposal_home_edit_about_insurance, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Binding always goes through bind, so an inflated layout that lacks a required id fails
        // here rather than later when the field is used.
        return bind(root);
    }

    @NonNull
    public static FragmentInsuranceProposalHomeEditAboutInsuranceBinding bind(@NonNull View rootView) {
        // id tracks the lookup in progress. It is assigned before each findChildViewById, so after
        // a break it names the view that was absent.
        int id;
        // Lookups run in the field order of the class. A break at any step skips the rest and goes
        // straight to the throw after the block, so only the first missing id appears in the
        // message.
        missingId: {
            id = R.id.contentArea;
            LinearLayout contentArea = ViewBindings.findChildViewById(rootView, id);
            if (contentArea == null) {
                break missingId;
            }
            id = R.id.appCompatToolbar;
            Toolbar appCompatToolbar = ViewBindings.findChildViewById(rootView, id);
            if (appCompatToolbar == null) {
                break missingId;
            }
            id = R.id.insuranceHomeAboutErrorLayout;
            // The include's root is found as a plain View, because the typed wrapper is made from
            // it on the next line only after the null check passes.
            View insuranceHomeAboutErrorLayoutView = ViewBindings.findChildViewById(rootView, id);
            if (insuranceHomeAboutErrorLayoutView == null) {
                break missingId;
            }
            // The nested bind runs before loadingIndicator is looked up. If that call throws, none
            // of the later ids are checked.
            InsuranceErrorLoadingItemLayoutBinding insuranceHomeAboutErrorLayout = InsuranceErrorLoadingItemLayoutBinding.bind(insuranceHomeAboutErrorLayoutView);
            id = R.id.loadingIndicator;
            ProgressBar loadingIndicator = ViewBindings.findChildViewById(rootView, id);
            if (loadingIndicator == null) {
                break missingId;
            }
            id = R.id.insuranceProposalHomeAboutInsurancePackageHeaderText;
            OakBodyHeader insuranceProposalHomeAboutInsurancePackageHeaderText = ViewBindings.findChildViewById(rootView, id);
            if (insuranceProposalHomeAboutInsurancePackageHeaderText == null) {
                break missingId;
            }
            id = R.id.insuranceProposalHomeAboutInsuranceSelectPackageOakRadioGroup;
            OakRadioGroup insuranceProposalHomeAboutInsuranceSelectPackageOakRadioGroup = ViewBindings.findChildViewById(rootView, id);
            if (insuranceProposalHomeAboutInsuranceSelectPackageOakRadioGroup == null) {
                break missingId;
            }
            id = R.id.insuranceProposalHomeAboutInsuranceBasOakRadioButton;
            OakRadioButton insuranceProposalHomeAboutInsuranceBasOakRadioButton = ViewBindings.findChildViewById(rootView, id);
            if (insuranceProposalHomeAboutInsuranceBasOakRadioButton == null) {
                break missingId;
            }
            id = R.id.insuranceProposalHomeAboutInsurancePlusOakRadioButton;
            OakRadioButton insuranceProposalHomeAboutInsurancePlusOakRadioButton = ViewBindings.findChildViewById(rootView, id);
            if (insuranceProposalHomeAboutInsurancePlusOakRadioButton == null) {
                break missingId;
            }
            id = R.id.insuranceProposalHomeAboutInsuranceCoInsurePartnerSwitch;
            OakSwitch insuranceProposalHomeAboutInsuranceCoInsurePartnerSwitch = ViewBindings.findChildViewById(rootView, id);
            if (insuranceProposalHomeAboutInsuranceCoInsurePartnerSwitch == null) {
                break missingId;
            }
            id = R.id.insuranceProposalHomeAboutInsurancePartnerIdNumberLayout;
            TextInputLayout insuranceProposalHomeAboutInsurancePartnerIdNumberLayout = ViewBindings.findChildViewById(rootView, id);
            if (insuranceProposalHomeAboutInsurancePartnerIdNumberLayout == null) {
                break missingId;
            }
            id = R.id.insuranceProposalHomeAboutInsurancePartnerIdNumberText;
            TextInputEditText insuranceProposalHomeAboutInsurancePartnerIdNumberText = ViewBindings.findChildViewById(rootView, id);
            if (insuranceProposalHomeAboutInsurancePartnerIdNumberText == null) {
                break missingId;
            }
            id = R.id.insuranceProposalHomeAboutInsuranceRentalProtectionSwitch;
            OakSwitch insuranceProposalHomeAboutInsuranceRentalProtectionSwitch = ViewBindings.findChildViewById(rootView, id);
            if (insuranceProposalHomeAboutInsuranceRentalProtectionSwitch == null) {
                break missingId;
            }
            id = R.id.insuranceProposalHomeAboutInsuranceTenantOwnershipAddOnSwitch;
            OakSwitch insuranceProposalHomeAboutInsuranceTenantOwnershipAddOnSwitch = ViewBindings.findChildViewById(rootView, id);
            if (insuranceProposalHomeAboutInsuranceTenantOwnershipAddOnSwitch == null) {
                break missingId;
            }
            id = R.id.insuranceProposalHomeAboutInsuranceNumberOfSmallBoats;
            OakStepper2 insuranceProposalHomeAboutInsuranceNumberOfSmallBoats = ViewBindings.findChildViewById(rootView, id);
            if (insuranceProposalHomeAboutInsuranceNumberOfSmallBoats == null) {
                break missingId;
            }
            id = R.id.insuranceProposalHomeAboutInsuranceInfoLinkButton;
            OakLink insuranceProposalHomeAboutInsuranceInfoLinkButton = ViewBindings.findChildViewById(rootView, id);
            if (insuranceProposalHomeAboutInsuranceInfoLinkButton == null) {
                break missingId;
            }
            // The rootView cast happens here, after every lookup has succeeded. A layout with the
            // right children but a different root type therefore fails with ClassCastException
            // rather than the missing-id error.
            return new FragmentInsuranceProposalHomeEditAboutInsuranceBinding((ScrollView) rootView, contentArea, appCompatToolbar, insuranceHomeAboutErrorLayout, loadingIndicator, insuranceProposalHomeAboutInsurancePackageHeaderText, insuranceProposalHomeAboutInsuranceSelectPackageOakRadioGroup, insuranceProposalHomeAboutInsuranceBasOakRadioButton, insuranceProposalHomeAboutInsurancePlusOakRadioButton, insuranceProposalHomeAboutInsuranceCoInsurePartnerSwitch, insuranceProposalHomeAboutInsurancePartnerIdNumberLayout, insuranceProposalHomeAboutInsurancePartnerIdNumberText, insuranceProposalHomeAboutInsuranceRentalProtectionSwitch, insuranceProposalHomeAboutInsuranceTenantOwnershipAddOnSwitch, insuranceProposalHomeAboutInsuranceNumberOfSmallBoats, insuranceProposalHomeAboutInsuranceInfoLinkButton);
        }
        // This line is reached only by a break from the block above. getResourceName gives the
        // id's package:type/name text, which makes the missing view identifiable in the exception.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
