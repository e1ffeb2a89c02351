/*
 * Opens a bottom sheet that explains the occupation field. Its title is a fixed string resource
 * and its description resource comes from the applicant details, so the main applicant and the
 * co-applicant can show different text. Nothing is shown when the fragment has no activity, which
 * is the case while it is not attached.
 */
package se.belleto.calritix.loan.mortgagemore.fragment.step2;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import se.belleto.calritix.loan.mortgagemore.fragment.MortgageMoreBottomSheet;
import se.belleto.calritix.ui.utils.OakText;

public final class OccupationLinkAction implements Function0<Unit> {
    public final MortgageMorePersonalInformationFragment fragment;
    public final MortgageMorePersonalInformationFragment.ApplicantDetails applicantDetails;

    public OccupationLinkAction(MortgageMorePersonalInformationFragment.ApplicantDetails applicantDetails, MortgageMorePersonalInformationFragment mortgageMorePersonalInformationFragment) {
        this.fragment = mortgageMorePersonalInformationFragment;
        this.applicantDetails = applicantDetails;
    }

    @Override
    public final Unit invoke() {
        FragmentActivity activity = this.fragment.getActivity();
        if (activity != null) {
            FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
            // If either null check fails, the click is dropped silently and Unit is still
            // returned.
            if (supportFragmentManager != null) {
                // Each string resource id is wrapped in an OakText before it is handed to the
                // sheet.
                MortgageMoreBottomSheet.Companion.showSheet(supportFragmentManager,
                        new OakText(se.sparbankerna.calritix.R.string.mortgage_more_personal_information_occupation_link_label),
                        new OakText(this.applicantDetails.getOccupationLinkDescriptionId()));
            }
        }
        return Unit.INSTANCE;
    }
}
