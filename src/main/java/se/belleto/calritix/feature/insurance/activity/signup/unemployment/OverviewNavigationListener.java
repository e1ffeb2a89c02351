/*
 * Listens for confirmation dialogs and, once the user confirms, pops the navigation back stack to
 * the insurance overview for one of two sign-up fragments chosen by index.
 */
package se.belleto.calritix.feature.insurance.activity.signup.unemployment;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.ui.dialog.OakConfirmationDialog;

public final class OverviewNavigationListener implements OakConfirmationDialog.OakConfirmationDialogListener {

    /**
     * 0 means the stored fragment is the approve fragment and any other value means the need
     * fragment. A fragment of the wrong type fails the cast in onConfirm.
     */
    public final int index;

    public final Fragment fragment;

    public OverviewNavigationListener(Fragment fragment, int index) {
        this.index = index;
        this.fragment = fragment;
    }

    // Pops back to the insurance overview from the approve step (0) or the need step (otherwise).
    @Override
    public final void onConfirm() {
        switch (index) {
            case 0:
                // With false as inclusive, the overview entry stays on the stack and is shown
                // again.
                NavHostFragment.Companion.findNavController((InsuranceSignUpUnemploymentApproveFragment) fragment)
                        .popBackStack(R.id.insurance_overview_fragment, false);
                return;
            default:
                NavHostFragment.Companion.findNavController((InsuranceSignUpUnemploymentNeedFragment) fragment)
                        .popBackStack(R.id.insurance_overview_fragment, false);
                return;
        }
    }
}
