/*
 * Handles taps for two kinds of owner: the beneficiary step fragment and the life insurance
 * confirmation dialog. The owner is stored as a plain Fragment and cast back in each branch. The
 * click type given when the listener is wired must match the owner. Types 0 and 1 cast to the
 * beneficiary fragment and every other type casts to the dialog, so a mismatched pair throws
 * ClassCastException on click.
 */
package se.belleto.calritix.feature.insurance.activity.signup.life;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.FragmentKt;
import androidx.navigation.fragment.NavHostFragment;

import se.sparbankerna.calritix.R;

/*
 * Shared click handler: 0 = back from the beneficiary step, 1 = close to the overview,
 * other = confirm button of the life insurance confirmation dialog.
 */
public final class LifeBeneficiaryClickListener implements View.OnClickListener {

    public final int clickType;

    /**
     * Declared as Fragment because it may hold either owner type. The branches recover the
     * concrete type with casts.
     */
    public final Fragment fragment;

    public LifeBeneficiaryClickListener(Fragment fragment, int clickType) {
        this.clickType = clickType;
        this.fragment = fragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Fragment fragment = this.fragment;
        switch (this.clickType) {
            case 0:
                FragmentKt.findNavController((InsuranceSignUpLifeBeneficiaryFragment) fragment).navigateUp();
                return;
            case 1:
                NavHostFragment.Companion.findNavController((InsuranceSignUpLifeBeneficiaryFragment) fragment)
                        .popBackStack(R.id.insurance_overview_fragment, false);
                return;
            default:
                LifeInsuranceConfirmationDialog lifeInsuranceConfirmationDialog = (LifeInsuranceConfirmationDialog) fragment;
                // The dialog is dismissed first, so it closes even when no confirmation listener
                // has been set.
                lifeInsuranceConfirmationDialog.dismiss();
                LifeInsuranceConfirmationDialog.LifeConfirmationDialogListener lifeConfirmationDialogListener = lifeInsuranceConfirmationDialog.confirmationListener;
                // A null listener is allowed; in that case the tap only dismisses the dialog.
                if (lifeConfirmationDialogListener != null) {
                    lifeConfirmationDialogListener.onConfirm();
                    return;
                }
                return;
        }
    }
}
