/*
 * Maps taps on the total permanent disability need step's buttons to a j() call, a view model
 * action, or a return to the overview. Its numbering differs from LifeNeedClickListener: here 0 is
 * the j() call and 1 is the view model action. Wiring code must use this file's numbers.
 */
package se.belleto.calritix.feature.insurance.activity.signup.totalpermanentdisability;

import android.view.View;

import androidx.navigation.fragment.FragmentKt;
import androidx.navigation.fragment.NavHostFragment;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.feature.insurance.activity.signup.life.viewmodel.SignUpHealthLifeNeedAction;

/* Click handler for the need step: 0 = back, 1 = validate confirmations, other = close to the overview. */
public final class TpdNeedClickListener implements View.OnClickListener {

    public final int clickType;

    /**
     * The fragment must provide getTpdViewModel, which receives the need action.
     */
    public final InsuranceSignUpTpdNeedFragment fragment;

    public TpdNeedClickListener(InsuranceSignUpTpdNeedFragment insuranceSignUpTpdNeedFragment, int clickType) {
        this.clickType = clickType;
        this.fragment = insuranceSignUpTpdNeedFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        InsuranceSignUpTpdNeedFragment fragment = this.fragment;
        switch (this.clickType) {
            case 0:
                // This branch calls j() on the controller; in the life need listener, the same
                // call is the default branch.
                FragmentKt.findNavController(fragment).j();
                break;
            case 1:
                // Sends the life package's SignUpHealthLifeNeedAction, so the view model returned
                // by getTpdViewModel must accept that type.
                fragment.getTpdViewModel().onAction(SignUpHealthLifeNeedAction.ValidateMandatoryConfirmations.INSTANCE);
                break;
            default:
                // Keeps the overview on the stack (inclusive false). If it is absent, nothing is
                // popped.
                NavHostFragment.Companion.findNavController(fragment).popBackStack(R.id.insurance_overview_fragment, false);
                break;
        }
    }
}
