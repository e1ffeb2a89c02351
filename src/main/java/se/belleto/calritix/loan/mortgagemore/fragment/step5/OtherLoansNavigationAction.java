/*
 * Bundles five actions on the other-loans-and-credits step and the add-other-loan-or-credit
 * screen, chosen by the action id given at construction. Ids 0 to 3 cast the fragment to the
 * other-loans-and-credits screen. They either open the add-loan or add-car screen with -1, move to
 * the next step, or reset the stored verification before opening the verify step. Any other id
 * casts the fragment to the add-loan-or-credit screen and opens a phone link. A fragment of the
 * wrong type for its id fails with a ClassCastException when invoked.
 */
package se.belleto.calritix.loan.mortgagemore.fragment.step5;

import androidx.fragment.app.FragmentActivity;
import androidx.navigation.ActionOnlyNavDirections;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import se.belleto.calritix.common.extensions.FragmentActivityExtensionsKt;
import se.belleto.calritix.core.ui.extensions.FragmentExtensionsKt;
import se.belleto.calritix.loan.mortgagemore.fragment.MortgageMoreFragment;

public final class OtherLoansNavigationAction implements Function0 {
    // Selects which action this instance performs
    public final int actionId;
    public final MortgageMoreFragment fragment;

    public OtherLoansNavigationAction(MortgageMoreFragment mortgageMoreFragment, int i) {
        this.actionId = i;
        this.fragment = mortgageMoreFragment;
    }

    @Override
    public final Object invoke() {
        switch (this.actionId) {
            case 0:
                {
                    MortgageMoreOtherLoansAndCreditsFragment otherLoansFragment = (MortgageMoreOtherLoansAndCreditsFragment) this.fragment;
                    MortgageMoreFragment.trackButtonClick(otherLoansFragment,
                            se.sparbankerna.calritix.R.string.mortgage_more_click_add_loan_or_credit);
                    // -1 stands where AddLoanOrCarAction passes the index of a clicked entry; only
                    // this path tracks the add-loan-or-credit click.
                    FragmentExtensionsKt.navigate(otherLoansFragment,
                            new MortgageMoreOtherLoansAndCreditsFragmentDirections.ToAddOtherLoanOrCreditFragment(-1));
                    break;
                }
            case 1:
                // No click is tracked for adding a car, and -1 again takes the place of an entry
                // index.
                FragmentExtensionsKt.navigate((MortgageMoreOtherLoansAndCreditsFragment) this.fragment,
                        new MortgageMoreOtherLoansAndCreditsFragmentDirections.ToAddCarDetailsFragment(-1));
                break;
            case 2:
                ((MortgageMoreOtherLoansAndCreditsFragment) this.fragment).navigateToNextStep();
                break;
            case 3:
                {
                    MortgageMoreFragment otherLoansFragment = (MortgageMoreOtherLoansAndCreditsFragment) this.fragment;
                    // Clears the earlier verification before opening the verify step
                    otherLoansFragment.getViewModel().verificationStatus.o(null);
                    otherLoansFragment.getViewModel().verificationResult.o(null);
                    // verificationId is cleared along with the two values above, so the verify
                    // step does not start with the earlier id.
                    otherLoansFragment.getViewModel().verificationId = null;
                    FragmentExtensionsKt.navigate(otherLoansFragment,
                            new ActionOnlyNavDirections(se.sparbankerna.calritix.R.id.toVerifyApplicationFragment));
                    break;
                }
            default:
                {
                    MortgageMoreAddOtherLoanOrCreditFragment addLoanFragment = (MortgageMoreAddOtherLoanOrCreditFragment) this.fragment;
                    // If there is no contact number, nothing happens; the same goes for a detached
                    // fragment that has no activity.
                    String phoneNumber = addLoanFragment.getViewModel().getContactPhoneNumber();
                    if (phoneNumber != null) {
                        FragmentActivity activity = addLoanFragment.getActivity();
                        if (activity != null) {
                            FragmentActivityExtensionsKt.openTelLink(activity, phoneNumber);
                        }
                    }
                    // This branch returns directly; the result is the same Unit the other branches
                    // return.
                    return Unit.INSTANCE;
                }
        }
        return Unit.INSTANCE;
    }
}
