/*
 * Handles confirmation of the dialog shown on the health-life cancellation approve screen. It asks
 * the overview view model to refresh its insurance list, dismisses the dialog found by tag, then
 * returns to the insurance overview.
 */
package se.belleto.calritix.feature.insurance.activity.cancel.healthlife;

import androidx.navigation.fragment.NavHostFragment;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.feature.insurance.activity.overview.viewmodel.InsuranceOverviewViewModel;
import se.belleto.calritix.ui.dialog.OakConfirmationDialog;

public final class CancelHealthLifeInsuranceApproveFragmentListener implements OakConfirmationDialog.OakConfirmationDialogListener {
    public final CancelHealthLifeInsuranceApproveFragment fragment;

    public CancelHealthLifeInsuranceApproveFragmentListener(CancelHealthLifeInsuranceApproveFragment cancelHealthLifeInsuranceApproveFragment) {
        this.fragment = cancelHealthLifeInsuranceApproveFragment;
    }

    @Override
    public final void onConfirm() {
        // The refresh goes to the overview view model, the screen this listener returns to, not to
        // this fragment's own view model.
        fragment.getOverviewViewModel().updateInsuranceList();
        // The dialog does not dismiss itself (see OakConfirmationDialog): it goes before the steps it covers.
        ((OakConfirmationDialog) fragment.getParentFragmentManager().findFragmentByTag("OAK_CONFIRMATION_DIALOG")).dismiss();
        // Inclusive false leaves insurance_overview_fragment on top of the stack and removes the
        // cancellation screens above it.
        NavHostFragment.Companion.findNavController(fragment).popBackStack(R.id.insurance_overview_fragment, false);
    }
}
