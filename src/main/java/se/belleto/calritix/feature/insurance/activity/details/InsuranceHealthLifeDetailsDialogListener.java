/*
 * On confirmation of its dialog, pops everything above insurance_health_life_details_fragment and
 * keeps that screen, since inclusive is false, so the user returns to the health-life details.
 */
package se.belleto.calritix.feature.insurance.activity.details;

import androidx.navigation.fragment.NavHostFragment;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.ui.dialog.OakConfirmationDialog;

public final class InsuranceHealthLifeDetailsDialogListener implements OakConfirmationDialog.OakConfirmationDialogListener {
    public final InsuranceHealthLifeDetailsFragment fragment;

    public InsuranceHealthLifeDetailsDialogListener(InsuranceHealthLifeDetailsFragment insuranceHealthLifeDetailsFragment) {
        this.fragment = insuranceHealthLifeDetailsFragment;
    }

    @Override
    public final void onConfirm() {
        NavHostFragment.Companion.findNavController(fragment).popBackStack(R.id.insurance_health_life_details_fragment, false);
    }
}
