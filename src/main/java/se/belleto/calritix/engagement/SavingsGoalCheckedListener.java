/*
 * Reacts to a toggle on one of two savings goal screens, chosen by kind. Kind 0 treats the host as
 * the create screen and shows or hides its monthly payment inputs. Any other kind treats it as the
 * review screen and accepts the agreement tick only once the agreement has been opened.
 */
package se.belleto.calritix.engagement;

import android.view.View;
import android.widget.CompoundButton;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.common.AwesomeFragment;
import se.belleto.calritix.general.fragments.AlertDialogFragment;

/**
 * The kind given must match the fragment's real type, because each branch casts the fragment
 * without checking it.
 */
public final class SavingsGoalCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final int kind;
    public final AwesomeFragment fragment;

    public SavingsGoalCheckedListener(AwesomeFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch (this.kind) {
            case 0:
                SavingsGoalCreateFragment fragment = (SavingsGoalCreateFragment) this.fragment;
                fragment.monthlyAmountInput.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                fragment.fromAccountPicker.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                fragment.monthlyDatePicker.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                // When monthly saving is switched off, the fragment recomputes its monthly payment
                // after the three inputs are hidden.
                if (!isChecked) fragment.updateMonthlyPayment();

                return;
            default:
                SavingsGoalReviewFragment reviewFragment = (SavingsGoalReviewFragment) this.fragment;
                if (isChecked && !reviewFragment.agreementButtonClicked) {
                    // Unticking the box here fires this listener again with isChecked false. That
                    // call takes the else branch and sets isAgreementChecked to false, so a tick
                    // made before the agreement was opened never sticks.
                    reviewFragment.acceptAgreementCheckBox.setChecked(false);
                    reviewFragment.showAlertDialog(
                            AlertDialogFragment.create(
                                    200,
                                    null,
                                    AwesomeFragment.resolveString(R.string.savings_goal_review_read_agreement_dialog_title),
                                    AwesomeFragment.resolveString(R.string.savings_goal_review_read_agreement_dialog_text),
                                    AwesomeFragment.resolveString(R.string.generic_ok),
                                    null
                            )
                    );

                } else {
                    reviewFragment.isAgreementChecked = isChecked;
                    return;
                }
        }
    }
}
