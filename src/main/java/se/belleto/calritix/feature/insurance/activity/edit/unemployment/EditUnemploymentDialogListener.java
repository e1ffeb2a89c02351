/*
 * Handles confirmation of a dialog from one of two edit-unemployment fragments. In both cases it
 * pops back to the health-life details screen and keeps that screen on the stack. caseId only
 * decides which fragment type the stored Fragment is cast to.
 */
package se.belleto.calritix.feature.insurance.activity.edit.unemployment;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.ui.dialog.OakConfirmationDialog;

public final class EditUnemploymentDialogListener implements OakConfirmationDialog.OakConfirmationDialogListener {
    // Selects which fragment type this listener was created for.
    public final int caseId;
    public final Fragment fragment;

    public EditUnemploymentDialogListener(Fragment fragment, int caseId) {
        this.caseId = caseId;
        this.fragment = fragment;
    }

    @Override
    public final void onConfirm() {
        switch (this.caseId) {
            case 0:
                // caseId 0 expects EditUnemployementReviewAndApproveFragment and any other value
                // expects EditUnemploymentCancelFragment; a mismatched pairing throws
                // ClassCastException.
                NavHostFragment.Companion.findNavController((EditUnemployementReviewAndApproveFragment) this.fragment).popBackStack(R.id.insurance_health_life_details_fragment, false);
                return;
            default:
                NavHostFragment.Companion.findNavController((EditUnemploymentCancelFragment) this.fragment).popBackStack(R.id.insurance_health_life_details_fragment, false);
                return;
        }
    }
}
