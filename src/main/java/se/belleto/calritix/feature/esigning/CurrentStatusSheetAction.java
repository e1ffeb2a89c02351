/*
 * Wraps one of two help bottom sheets for the current-status signing screen as a Kotlin
 * no-argument function, chosen by caseIndex when invoke runs. Case 0 shows the company signatory
 * help; any other index shows the missing company signatory help. Both paths look up the host
 * activity's fragment manager at call time and do nothing if the fragment is detached. Both then
 * return Unit.
 */
package se.belleto.calritix.feature.esigning;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import se.sparbankerna.calritix.R;

public final class CurrentStatusSheetAction implements Function0 {
    /**
     * Selects the branch in invoke. Only 0 is singled out, so 1, 2 or a negative value all reach
     * the default branch.
     */
    public final int caseIndex;
    public final EDocumentSigningStepCurrentStatusFragment fragment;

    public CurrentStatusSheetAction(EDocumentSigningStepCurrentStatusFragment fragment, int caseIndex) {
        this.caseIndex = caseIndex;
        this.fragment = fragment;
    }
    @Override
    public final Object invoke() {
        Object result;
        switch (this.caseIndex) {
            case 0: {
                FragmentActivity activity = this.fragment.getActivity();
                // getActivity returns null once the fragment is detached, and the null check turns
                // the action into a no-op instead of a crash.
                FragmentManager fragmentManager = activity != null ? activity.getSupportFragmentManager() : null;
                if (fragmentManager != null) {
                    EDocumentSigningStepCurrentStatusFragment.BottomSheetHelper bottomSheetHelper = new EDocumentSigningStepCurrentStatusFragment.BottomSheetHelper(
                            R.string.edocument_e_signing_company_signatory_help_title,
                            R.string.edocument_e_signing_corporate_signatory_information_help_text
                    );
                    bottomSheetHelper.showNow(fragmentManager, "OAK_BOTTOM_SHEET");
                }
                result = Unit.INSTANCE;
                break;
            }
            default: {
                FragmentActivity activity = this.fragment.getActivity();
                FragmentManager fragmentManager = activity != null ? activity.getSupportFragmentManager() : null;
                if (fragmentManager != null) {
                    EDocumentSigningStepCurrentStatusFragment.BottomSheetHelper bottomSheetHelper = new EDocumentSigningStepCurrentStatusFragment.BottomSheetHelper(
                            R.string.edocument_e_signing_missing_company_signatory_help_title,
                            R.string.edocument_e_signing_missing_company_signatory_help_text
                    );
                    // Both branches pass the same tag, OAK_BOTTOM_SHEET, to showNow, so either
                    // sheet is registered under one shared tag in the fragment manager.
                    bottomSheetHelper.showNow(fragmentManager, "OAK_BOTTOM_SHEET");
                }
                result = Unit.INSTANCE;
            }
        }
        return result;
    }
}
