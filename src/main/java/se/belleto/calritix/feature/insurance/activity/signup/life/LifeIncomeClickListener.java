/*
 * Turns taps on the income step's buttons into either a navigation call or a ValidateAmount action
 * for the step's view model. The branch is chosen by the click type stored when the listener is
 * built.
 */
package se.belleto.calritix.feature.insurance.activity.signup.life;

import android.view.View;

import androidx.navigation.fragment.FragmentKt;
import androidx.navigation.fragment.NavHostFragment;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.feature.insurance.activity.signup.life.viewmodel.SignUpLifeIncomeAction;

/* Click handler for the income step: 0 = back, 1 = validate amount, other = close to the overview. */
public final class LifeIncomeClickListener implements View.OnClickListener {

    public final int clickType;

    /**
     * Supplies both the navigation controller lookup and the view model that receives
     * ValidateAmount.
     */
    public final InsuranceSignUpLifeIncomeFragment fragment;

    public LifeIncomeClickListener(InsuranceSignUpLifeIncomeFragment insuranceSignUpLifeIncomeFragment, int clickType) {
        this.clickType = clickType;
        this.fragment = insuranceSignUpLifeIncomeFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        InsuranceSignUpLifeIncomeFragment fragment = this.fragment;
        switch (this.clickType) {
            case 0:
                // This back branch calls j() on the controller, whereas the approve and contact
                // listeners call navigateUp.
                FragmentKt.findNavController(fragment).j();
                break;
            case 1:
                // No navigation follows the action here; any move to another step depends on how
                // the view model handles ValidateAmount.
                fragment.getViewModel().onAction(SignUpLifeIncomeAction.ValidateAmount.INSTANCE);
                break;
            default:
                // Pops back to the overview but keeps it on the stack (inclusive false). Nothing
                // is popped if the overview is absent.
                NavHostFragment.Companion.findNavController(fragment).popBackStack(R.id.insurance_overview_fragment, false);
                break;
        }
    }
}
