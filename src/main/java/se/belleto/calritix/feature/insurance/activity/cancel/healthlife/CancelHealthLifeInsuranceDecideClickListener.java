/*
 * Serves the three buttons of CancelHealthLifeInsuranceDecideFragment, with the handler picked by
 * caseId. Case 0 moves on to the cancellation reason screen, and case 1 calls j() on the
 * NavController. Any other value shows an alert built from the health_life_cancel_unemployment
 * dialog strings.
 */
package se.belleto.calritix.feature.insurance.activity.cancel.healthlife;

import android.view.View;

import androidx.navigation.fragment.FragmentKt;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.core.ui.extensions.FragmentExtensionsKt;
import se.belleto.calritix.ui.utils.OakText;

public final class CancelHealthLifeInsuranceDecideClickListener implements View.OnClickListener {
    // Selects which of the bundled click handlers this instance runs.
    public final int caseId;
    public final CancelHealthLifeInsuranceDecideFragment fragment;

    public CancelHealthLifeInsuranceDecideClickListener(CancelHealthLifeInsuranceDecideFragment cancelHealthLifeInsuranceDecideFragment, int caseId) {
        this.caseId = caseId;
        this.fragment = cancelHealthLifeInsuranceDecideFragment;
    }

    @Override
    public final void onClick(View view) {
        CancelHealthLifeInsuranceDecideFragment cancelHealthLifeInsuranceDecideFragment = this.fragment;
        switch (this.caseId) {
            case 0:
                // The editUnemploymentData nav argument this fragment received is forwarded
                // unchanged, so the reason screen sees the same data the decide screen was opened
                // with.
                FragmentExtensionsKt.navigate(cancelHealthLifeInsuranceDecideFragment, new CancelHealthLifeInsuranceDecideFragmentDirections.ToCancelHealthLifeReasonFragment(((CancelHealthLifeInsuranceDecideFragmentArgs) cancelHealthLifeInsuranceDecideFragment.navArgs.getValue()).editUnemploymentData));
                return;
            case 1:
                FragmentKt.findNavController(cancelHealthLifeInsuranceDecideFragment).j();
                return;
            default:
                // The alert uses generic_close as its button text and is given an ActionCallback
                // built on this fragment with code 4.
                se.belleto.calritix.feature.insurance.extensions.FragmentExtensionsKt.showOptionalAlertDialog(cancelHealthLifeInsuranceDecideFragment, new OakText(R.string.health_life_cancel_unemployment_dialog_title), new OakText(R.string.health_life_cancel_unemployment_dialog_text), new OakText(R.string.generic_close), null, new ActionCallback(cancelHealthLifeInsuranceDecideFragment, 4), 40);
                return;
        }
    }
}
