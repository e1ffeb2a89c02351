/*
 * Dispatches taps on the contact step's buttons either to navigation or, for the validate case, to
 * the step's view model. Before sending, it checks the view model's current state. It reads that
 * state once at tap time through state.getValue() and does not observe it.
 */
package se.belleto.calritix.feature.insurance.activity.signup.life;

import android.view.View;

import androidx.navigation.fragment.FragmentKt;
import androidx.navigation.fragment.NavHostFragment;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.feature.insurance.activity.signup.life.viewmodel.SignUpLifeContactAction;

/* Click handler for the contact step: 0 = back, 1 = validate contact info, other = close to the overview. */
public final class LifeContactClickListener implements View.OnClickListener {

    public final int clickType;

    /**
     * The fragment must expose a view model with both a state holder and onAction, because case 1
     * reads one and calls the other.
     */
    public final InsuranceSignUpLifeContactFragment fragment;

    public LifeContactClickListener(InsuranceSignUpLifeContactFragment insuranceSignUpLifeContactFragment, int clickType) {
        this.clickType = clickType;
        this.fragment = insuranceSignUpLifeContactFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        InsuranceSignUpLifeContactFragment fragment = this.fragment;
        switch (this.clickType) {
            case 0:
                // navigateUp moves one level up from the current destination without touching the
                // view model.
                FragmentKt.findNavController(fragment).navigateUp();
                break;
            case 1:
                // Skip while a validation is already in progress
                if (!fragment.getViewModel().state.getValue().isValidating) {
                    fragment.getViewModel().onAction(SignUpLifeContactAction.ValidateContactInfo.INSTANCE);
                    break;
                }
                break;
            default:
                // The overview destination is kept (inclusive false) and becomes current. If it is
                // not on the back stack, nothing is popped.
                NavHostFragment.Companion.findNavController(fragment).popBackStack(R.id.insurance_overview_fragment, false);
                break;
        }
    }
}
