/*
 * Reacts to a change in one applicant's marital status chip group. It records an analytics click
 * labelled for the main applicant or the co-applicant, clears the error state on that applicant's
 * marital status container, and asks the fragment to refresh its child support views. The
 * ApplicantDetails given at construction decide which applicant is meant, so one listener class
 * serves both groups.
 */
package se.belleto.calritix.loan.mortgagemore.fragment.step2;

import com.google.android.material.chip.ChipGroup;

import java.util.List;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.loan.mortgagemore.fragment.MortgageMoreFragment;

public final class MaritalStatusChipListener implements ChipGroup.OnCheckedStateChangeListener {
    public final MortgageMorePersonalInformationFragment.ApplicantDetails applicantDetails;
    public final MortgageMorePersonalInformationFragment fragment;

    public MaritalStatusChipListener(MortgageMorePersonalInformationFragment.ApplicantDetails applicantDetails, MortgageMorePersonalInformationFragment mortgageMorePersonalInformationFragment) {
        this.applicantDetails = applicantDetails;
        this.fragment = mortgageMorePersonalInformationFragment;
    }

    @Override
    public final void onCheckedChanged(ChipGroup chipGroup, List<Integer> checkedIds) {
        MortgageMorePersonalInformationFragment.ApplicantDetails applicantDetails = this.applicantDetails;
        // The checkedIds argument is ignored. Only the married chip id stored in the applicant
        // details picks the tracking label, so the label does not depend on which chip was
        // actually checked.
        int chipId = applicantDetails.getMarriedChipId();
        // The chip id tells whether the main applicant or the co-applicant changed status
        if (chipId == R.id.fragment_mortgage_more_personal_information_main_applicant_marital_status_married) {
            MortgageMoreFragment.trackButtonClick(fragment, R.string.mortgage_more_click_marital_status_main_applicant);
        } else if (chipId == R.id.fragment_mortgage_more_personal_information_co_applicant_marital_status_married) {
            MortgageMoreFragment.trackButtonClick(fragment, R.string.mortgage_more_click_marital_status_co_applicant);
        }
        // These two steps run even when the chip id matches neither known id; in that case no
        // click is tracked.
        applicantDetails.getMaritalStatusContainer().setErrorState(false);
        fragment.updateChildSupportViews();
    }
}
