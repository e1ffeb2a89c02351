/*
 * Routes the clicks on CancelHealthLifeInsuranceReasonFragment through one listener keyed by
 * caseId. Case 0 calls j() on the NavController, case 1 sends the reason screen's Continue action
 * to its view model, and any other value pops back to the health-life details screen.
 */
package se.belleto.calritix.feature.insurance.activity.cancel.healthlife;

import android.view.View;

import androidx.navigation.fragment.FragmentKt;
import androidx.navigation.fragment.NavHostFragment;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.feature.insurance.activity.cancel.healthlife.viewmodel.CancelHealthLifeReasonAction;

public final class CancelHealthLifeInsuranceReasonClickListener implements View.OnClickListener {
    // Selects which of the bundled click handlers this instance runs.
    public final int caseId;
    public final CancelHealthLifeInsuranceReasonFragment fragment;

    public CancelHealthLifeInsuranceReasonClickListener(CancelHealthLifeInsuranceReasonFragment cancelHealthLifeInsuranceReasonFragment, int caseId) {
        this.caseId = caseId;
        this.fragment = cancelHealthLifeInsuranceReasonFragment;
    }

    @Override
    public final void onClick(View view) {
        CancelHealthLifeInsuranceReasonFragment cancelHealthLifeInsuranceReasonFragment = this.fragment;
        switch (this.caseId) {
            case 0:
                FragmentKt.findNavController(cancelHealthLifeInsuranceReasonFragment).j();
                return;
            case 1:
                // Continuing is left to the view model, so this listener does no navigation for
                // it.
                cancelHealthLifeInsuranceReasonFragment.getViewModel().onAction(CancelHealthLifeReasonAction.Continue.INSTANCE);
                return;
            default:
                // Any caseId other than 0 or 1 falls here. Inclusive false keeps
                // insurance_health_life_details_fragment and removes all screens above it, so the
                // details screen becomes visible.
                NavHostFragment.Companion.findNavController(cancelHealthLifeInsuranceReasonFragment).popBackStack(R.id.insurance_health_life_details_fragment, false);
                return;
        }
    }
}
