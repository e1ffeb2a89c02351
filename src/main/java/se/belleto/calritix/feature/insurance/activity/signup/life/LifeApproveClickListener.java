/*
 * Sends taps from the life approve step's buttons either to the fragment's navigation controller
 * or to its view model. The fragment and click type are fixed at construction, so one listener
 * class can serve several buttons.
 */
package se.belleto.calritix.feature.insurance.activity.signup.life;

import android.view.View;

import androidx.navigation.fragment.FragmentKt;
import androidx.navigation.fragment.NavHostFragment;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.feature.insurance.activity.signup.life.viewmodel.SignUpLifeApproveAction;

/* Click handler for the approve step: 0 = back, 1 = sign and approve, other = close to the overview. */
public final class LifeApproveClickListener implements View.OnClickListener {

    /**
     * The switch in onClick reads this value. Any value other than 0 or 1, such as 7, falls to the
     * default branch.
     */
    public final int clickType;

    public final InsuranceSignUpLifeApproveFragment fragment;

    public LifeApproveClickListener(InsuranceSignUpLifeApproveFragment insuranceSignUpLifeApproveFragment, int clickType) {
        this.clickType = clickType;
        this.fragment = insuranceSignUpLifeApproveFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        InsuranceSignUpLifeApproveFragment fragment = this.fragment;
        switch (this.clickType) {
            case 0:
                // navigateUp moves one level up from the current destination and leaves the view
                // model untouched.
                FragmentKt.findNavController(fragment).navigateUp();
                break;
            case 1:
                // The listener only forwards the singleton action. It does not navigate, so what
                // follows signing depends on how the view model handles the action.
                fragment.getViewModel().onAction(SignUpLifeApproveAction.SignAndApprove.INSTANCE);
                break;
            default:
                // With inclusive set to false, the overview destination itself stays on the back
                // stack and becomes current. If it is not on the stack, nothing is popped.
                NavHostFragment.Companion.findNavController(fragment).popBackStack(R.id.insurance_overview_fragment, false);
                break;
        }
    }
}
