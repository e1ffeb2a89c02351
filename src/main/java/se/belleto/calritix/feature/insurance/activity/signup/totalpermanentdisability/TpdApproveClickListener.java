/*
 * Sends taps on the total permanent disability approve step's buttons either to navigation or to
 * the fragment's view model. The view model is sent the approve action type from the life sign-up
 * package.
 */
package se.belleto.calritix.feature.insurance.activity.signup.totalpermanentdisability;

import android.view.View;

import androidx.navigation.fragment.FragmentKt;
import androidx.navigation.fragment.NavHostFragment;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.feature.insurance.activity.signup.life.viewmodel.SignUpLifeApproveAction;

/* Click handler for the approve step: 0 = back, 1 = sign and approve, other = close to the overview. */
public final class TpdApproveClickListener implements View.OnClickListener {

    public final int clickType;

    /**
     * The fragment must provide getTpdViewModel, which is used here in place of getViewModel.
     */
    public final InsuranceSignUpTpdApproveFragment fragment;

    public TpdApproveClickListener(InsuranceSignUpTpdApproveFragment insuranceSignUpTpdApproveFragment, int clickType) {
        this.clickType = clickType;
        this.fragment = insuranceSignUpTpdApproveFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        InsuranceSignUpTpdApproveFragment fragment = this.fragment;
        switch (this.clickType) {
            case 0:
                // navigateUp moves one level up from the current destination and leaves the view
                // model as it is.
                FragmentKt.findNavController(fragment).navigateUp();
                break;
            case 1:
                // Because the life package's SignAndApprove is sent to getTpdViewModel, that view
                // model must accept SignUpLifeApproveAction.
                fragment.getTpdViewModel().onAction(SignUpLifeApproveAction.SignAndApprove.INSTANCE);
                break;
            default:
                // The overview is kept on the stack and shown (inclusive false). Nothing is popped
                // if it is absent.
                NavHostFragment.Companion.findNavController(fragment).popBackStack(R.id.insurance_overview_fragment, false);
                break;
        }
    }
}
