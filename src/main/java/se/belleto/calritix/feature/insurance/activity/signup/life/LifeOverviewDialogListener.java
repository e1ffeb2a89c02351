/*
 * Implements the confirm callback of an OakConfirmationDialog, so that confirming returns the
 * approve fragment's navigation to the insurance overview.
 */
package se.belleto.calritix.feature.insurance.activity.signup.life;

import androidx.navigation.fragment.NavHostFragment;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.ui.dialog.OakConfirmationDialog;

/* Returns to the insurance overview when the dialog is confirmed. */
public final class LifeOverviewDialogListener implements OakConfirmationDialog.OakConfirmationDialogListener {

    public final InsuranceSignUpLifeApproveFragment fragment;

    public LifeOverviewDialogListener(InsuranceSignUpLifeApproveFragment insuranceSignUpLifeApproveFragment) {
        this.fragment = insuranceSignUpLifeApproveFragment;
    }

    @Override // se.belleto.calritix.ui.dialog.OakConfirmationDialog.OakConfirmationDialogListener
    public final void onConfirm() {
        // Uses the same non-inclusive pop as the close branches of the step click listeners. No
        // view model is told about the confirmation.
        NavHostFragment.Companion.findNavController(fragment).popBackStack(R.id.insurance_overview_fragment, false);
    }
}
