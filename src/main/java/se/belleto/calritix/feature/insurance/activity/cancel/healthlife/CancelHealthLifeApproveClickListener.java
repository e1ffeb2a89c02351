/*
 * Routes the clicks on CancelHealthLifeInsuranceApproveFragment through one listener whose caseId
 * picks the handler. Case 0 calls j() on the NavController, case 1 sends Continue to the
 * fragment's view model, and any other value pops back to the health-life details screen.
 */
package se.belleto.calritix.feature.insurance.activity.cancel.healthlife;

import android.view.View;

import androidx.navigation.fragment.FragmentKt;
import androidx.navigation.fragment.NavHostFragment;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.feature.insurance.activity.cancel.healthlife.viewmodel.CancelHealthLifeApproveAction;

public final class CancelHealthLifeApproveClickListener implements View.OnClickListener {
    // Selects which of the bundled click handlers this instance runs.
    public final int caseId;
    public final CancelHealthLifeInsuranceApproveFragment fragment;

    public CancelHealthLifeApproveClickListener(CancelHealthLifeInsuranceApproveFragment cancelHealthLifeInsuranceApproveFragment, int caseId) {
        this.caseId = caseId;
        this.fragment = cancelHealthLifeInsuranceApproveFragment;
    }

    @Override
    public final void onClick(View view) {
        CancelHealthLifeInsuranceApproveFragment cancelHealthLifeInsuranceApproveFragment = this.fragment;
        switch (this.caseId) {
            case 0:
                FragmentKt.findNavController(cancelHealthLifeInsuranceApproveFragment).j();
                break;
            case 1:
                // Continue goes to the view model rather than navigating here, so what follows the
                // approval is decided there.
                cancelHealthLifeInsuranceApproveFragment.getViewModel().onAction(CancelHealthLifeApproveAction.Continue.INSTANCE);
                break;
            default:
                // With inclusive false, popBackStack removes every destination above
                // insurance_health_life_details_fragment but keeps that one, so the user lands on
                // the details screen and the whole cancellation flow is discarded.
                NavHostFragment.Companion.findNavController(cancelHealthLifeInsuranceApproveFragment).popBackStack(R.id.insurance_health_life_details_fragment, false);
                break;
        }
    }
}
