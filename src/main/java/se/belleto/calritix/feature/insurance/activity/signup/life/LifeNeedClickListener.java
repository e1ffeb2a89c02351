/*
 * Maps taps on the need step's buttons to a view model action, a jump to the overview, or a j()
 * call on the navigation controller. The numbering differs from the sibling step listeners: the
 * view model action is 0 and the j() call is the default. Code that wires buttons must therefore
 * use this file's numbers.
 */
package se.belleto.calritix.feature.insurance.activity.signup.life;

import android.view.View;

import androidx.navigation.fragment.FragmentKt;
import androidx.navigation.fragment.NavHostFragment;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.feature.insurance.activity.signup.life.viewmodel.SignUpHealthLifeNeedAction;

/* Click handler for the need step: 0 = validate confirmations, 1 = close to the overview, other = back. */
public final class LifeNeedClickListener implements View.OnClickListener {

    public final int clickType;

    /**
     * The fragment must provide getNeedViewModel, which is used here in place of getViewModel.
     */
    public final InsuranceSignUpLifeNeedFragment fragment;

    public LifeNeedClickListener(InsuranceSignUpLifeNeedFragment insuranceSignUpLifeNeedFragment, int clickType) {
        this.clickType = clickType;
        this.fragment = insuranceSignUpLifeNeedFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        InsuranceSignUpLifeNeedFragment fragment = this.fragment;
        switch (this.clickType) {
            case 0:
                // The view model receives ValidateMandatoryConfirmations; this listener does not
                // navigate afterwards.
                fragment.getNeedViewModel().onAction(SignUpHealthLifeNeedAction.ValidateMandatoryConfirmations.INSTANCE);
                break;
            case 1:
                // Non-inclusive pop to the overview, which stays on the stack. If the overview is
                // not on the stack, nothing is popped.
                NavHostFragment.Companion.findNavController(fragment).popBackStack(R.id.insurance_overview_fragment, false);
                break;
            default:
                FragmentKt.findNavController(fragment).j();
                break;
        }
    }
}
