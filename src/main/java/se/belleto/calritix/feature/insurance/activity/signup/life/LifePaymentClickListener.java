/*
 * Dispatches taps on the payment step's buttons. Cases 1 and 2 forward actions to the step view
 * model. Case 0 and the default leave the step, and only those two branches touch the fragment's
 * separate account-choice view model.
 */
package se.belleto.calritix.feature.insurance.activity.signup.life;

import android.view.View;

import androidx.navigation.fragment.NavHostFragment;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.feature.insurance.activity.signup.life.viewmodel.SignUpLifePaymentAction;

/*
 * Click handler for the payment step: 0 = back, 1 = choose account, 2 = continue,
 * other = close to the overview. Leaving the step resets the shared account choice.
 */
public final class LifePaymentClickListener implements View.OnClickListener {

    public final int clickType;

    /**
     * The fragment must expose chooseAccountViewModel as well as getViewModel. The listener calls
     * getValue() on the former each time it is needed rather than caching the result.
     */
    public final InsuranceSignUpLifePaymentFragment fragment;

    public LifePaymentClickListener(InsuranceSignUpLifePaymentFragment insuranceSignUpLifePaymentFragment, int clickType) {
        this.clickType = clickType;
        this.fragment = insuranceSignUpLifePaymentFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        InsuranceSignUpLifePaymentFragment fragment = this.fragment;
        switch (this.clickType) {
            case 0:
                // Reset runs before navigating, so the account choice is cleared even if
                // navigateUp finds nothing to return to.
                fragment.chooseAccountViewModel.getValue().reset();
                NavHostFragment.Companion.findNavController(fragment).navigateUp();
                break;
            case 1:
                // Neither ChooseAccount nor Continue resets the account choice, so a choice made
                // here is kept when the flow moves on.
                fragment.getViewModel().onAction(SignUpLifePaymentAction.ChooseAccount.INSTANCE);
                break;
            case 2:
                fragment.getViewModel().onAction(SignUpLifePaymentAction.Continue.INSTANCE);
                break;
            default:
                fragment.chooseAccountViewModel.getValue().reset();
                // Non-inclusive pop: the overview stays on the stack and is shown. If it is
                // absent, nothing is popped, but the reset above has already happened.
                NavHostFragment.Companion.findNavController(fragment).popBackStack(R.id.insurance_overview_fragment, false);
                break;
        }
    }
}
