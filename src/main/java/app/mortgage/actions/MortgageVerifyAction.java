/*
 * Runs one of four fragment actions for the mortgage verify step, chosen by kind, and returns Unit
 * so it can serve as a Kotlin no-argument callback. Kind 0 and any kind above 2 show an
 * explanation bottom sheet through the host activity's fragment manager; the latter records a
 * click first. Kinds 1 and 2 act only when isClickAllowed accepts the fragment's view. Kind 2
 * either continues the application or, when no share-info consent is recorded, refills the
 * share-info section from createShareInfoItems(true) and renders the fragment again.
 */
package app.mortgage.actions;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.common.BelletoOnItemClickListener;
import se.belleto.calritix.loan.mortgagemore.fragment.MortgageMoreBottomSheet;
import se.belleto.calritix.loan.mortgagemore.fragment.MortgageMoreFragment;
import se.belleto.calritix.loan.mortgagemore.fragment.step6.MortgageMoreVerifyApplicationFragment;
import se.belleto.calritix.ui.utils.OakText;

public final class MortgageVerifyAction implements Function0 {
    // Selects which of the fragment's actions invoke() runs.
    public final int kind;
    public final MortgageMoreVerifyApplicationFragment fragment;

    public MortgageVerifyAction(MortgageMoreVerifyApplicationFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke() {
        int i = this.kind;
        MortgageMoreVerifyApplicationFragment fragment = this.fragment;
        switch (i) {
            case 0:
                FragmentActivity shareActivity = fragment.getActivity();
                // A fragment that is not attached to an activity gives null here, and then no
                // sheet is shown.
                if (shareActivity != null) {
                    FragmentManager shareManager = shareActivity.getSupportFragmentManager();
                    if (shareManager != null) {
                        MortgageMoreBottomSheet.Companion.show(shareManager, new OakText(R.string.mortgage_more_verify_application_share_information_explanation_title), new OakText(R.string.mortgage_more_verify_application_share_information_explanation_text));
                    }
                }
                return Unit.INSTANCE;
            case 1:
                // When isClickAllowed refuses, the callback does nothing but still returns Unit.
                if (BelletoOnItemClickListener.isClickAllowed(fragment.getView(), fragment)) {
                    fragment.onLinkClick();
                }
                return Unit.INSTANCE;
            case 2:
                if (BelletoOnItemClickListener.isClickAllowed(fragment.getView(), fragment)) {
                    MortgageMoreFragment.trackClick(fragment, R.string.mortgage_more_click_continue);
                    // A recorded consent value lets the application continue with true; otherwise
                    // the section is refilled and rendered again instead of continuing.
                    if (fragment.getApplicationData().shareInfoConsent != null) {
                        fragment.continueApplication(true);
                    } else {
                        fragment.shareInfoSection.update(fragment.createShareInfoItems(true), true);
                        fragment.render(fragment, null);
                    }
                }
                return Unit.INSTANCE;
            default:
                // Unlike kind 0, this branch records the click before showing its sheet, and it
                // records the click even when no activity is attached.
                MortgageMoreFragment.trackClick(fragment, R.string.mortgage_more_click_about_automated_decision);
                FragmentActivity activity = fragment.getActivity();
                if (activity != null) {
                    FragmentManager manager = activity.getSupportFragmentManager();
                    if (manager != null) {
                        MortgageMoreBottomSheet.Companion.show(manager, new OakText(R.string.mortgage_more_verify_application_about_automatic_decision), new OakText(R.string.mortgage_more_verify_application_about_automatic_decision_description));
                    }
                }
                return Unit.INSTANCE;
        }
    }
}
