/*
 * Handles a click on one entry in the other-loans-and-credits list. The action id chooses between
 * opening that entry in the add-loan-or-credit screen and opening it in the add-car-details
 * screen. The index passed at construction is forwarded unchanged as the navigation argument.
 */
package se.belleto.calritix.loan.mortgagemore.fragment.step5;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import se.belleto.calritix.core.ui.extensions.FragmentExtensionsKt;
import se.belleto.calritix.lib.analytics.model.ClickType;
import se.belleto.calritix.loan.mortgagemore.fragment.MortgageMoreFragment;

public final class AddLoanOrCarAction implements Function0 {
    // 0 edits a loan or credit, anything else edits a car
    public final int actionId;
    public final MortgageMoreOtherLoansAndCreditsFragment fragment;
    public final int index;

    /**
     * The parameter order differs from the fields: the index comes before the action id.
     */
    public AddLoanOrCarAction(MortgageMoreOtherLoansAndCreditsFragment mortgageMoreOtherLoansAndCreditsFragment, int i, int i2) {
        this.actionId = i2;
        this.fragment = mortgageMoreOtherLoansAndCreditsFragment;
        this.index = i;
    }

    @Override
    public final Object invoke() {
        switch (this.actionId) {
            case 0:
                {
                    ClickType clickType = ClickType.LIST_ITEM;
                    MortgageMoreFragment mortgageMoreFragment = this.fragment;
                    // Only the loan-or-credit branch tracks a click; opening a car entry sends no
                    // analytics event.
                    mortgageMoreFragment.trackClick(se.sparbankerna.calritix.R.string.mortgage_more_click_manually_added_loan_or_credit, clickType);
                    FragmentExtensionsKt.navigate(mortgageMoreFragment,
                            new MortgageMoreOtherLoansAndCreditsFragmentDirections.ToAddOtherLoanOrCreditFragment(this.index));
                    break;
                }
            default:
                {
                    // Unlike the add buttons in OtherLoansNavigationAction, which navigate with
                    // -1, this passes the index of the clicked entry.
                    MortgageMoreOtherLoansAndCreditsFragmentDirections.ToAddCarDetailsFragment toAddCarDetailsFragment = new MortgageMoreOtherLoansAndCreditsFragmentDirections.ToAddCarDetailsFragment(this.index);
                    FragmentExtensionsKt.navigate(this.fragment, toAddCarDetailsFragment);
                    break;
                }
        }
        return Unit.INSTANCE;
    }
}
