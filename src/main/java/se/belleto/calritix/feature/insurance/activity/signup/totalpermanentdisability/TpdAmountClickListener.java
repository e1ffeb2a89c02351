/*
 * Sends taps on the total permanent disability amount step's buttons either to navigation or to
 * the step view model as a ValidateAmount action. The branch is chosen by the click type given at
 * construction.
 */
package se.belleto.calritix.feature.insurance.activity.signup.totalpermanentdisability;

import android.view.View;

import androidx.navigation.fragment.FragmentKt;
import androidx.navigation.fragment.NavHostFragment;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.feature.insurance.activity.signup.totalpermanentdisability.viewmodel.SignUpTpdAmountAction;

/* Click handler for the amount step: 0 = back, 1 = validate amount, other = close to the overview. */
public final class TpdAmountClickListener implements View.OnClickListener {

    public final int clickType;

    /**
     * Supplies both the navigation controller lookup and the view model used by case 1.
     */
    public final InsuranceSignUpTpdAmountFragment fragment;

    public TpdAmountClickListener(InsuranceSignUpTpdAmountFragment insuranceSignUpTpdAmountFragment, int clickType) {
        this.clickType = clickType;
        this.fragment = insuranceSignUpTpdAmountFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        InsuranceSignUpTpdAmountFragment fragment = this.fragment;
        switch (this.clickType) {
            case 0:
                // navigateUp moves one level up from the current destination without changing the
                // view model.
                FragmentKt.findNavController(fragment).navigateUp();
                break;
            case 1:
                // The listener does not navigate after sending the action; any next step depends
                // on the view model's handling of ValidateAmount.
                fragment.getViewModel().onAction(SignUpTpdAmountAction.ValidateAmount.INSTANCE);
                break;
            default:
                // With inclusive false, the overview destination stays on the stack and becomes
                // current; if it is not on the stack, nothing is popped.
                NavHostFragment.Companion.findNavController(fragment).popBackStack(R.id.insurance_overview_fragment, false);
                break;
        }
    }
}
