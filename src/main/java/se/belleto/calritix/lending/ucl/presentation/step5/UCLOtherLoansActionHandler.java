/*
 * Runs one of two actions for the other-loans screen, chosen by the selector given at
 * construction. Selector 0 opens the add-loan step while fewer than 20 loans exist and otherwise
 * shows a limit dialog. Any other selector resets the form view model and restarts the flow. Both
 * paths return Unit so the handler fits Kotlin's Function0.
 */
package se.belleto.calritix.lending.ucl.presentation.step5;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.core.ui.extensions.FragmentExtensionsKt;
import se.belleto.calritix.core.ui.util.AlertDialogFragment;
import se.belleto.calritix.feature.loan.NavGraphUclNewLoanDirections;
import se.belleto.calritix.lending.ucl.analytics.click.UCLClickAnalytics;
import se.belleto.calritix.ui.utils.OakText;

public final class UCLOtherLoansActionHandler implements Function0<Unit> {

    public final UCLOtherLoansFragment fragment;

    /**
     * 0 means add a loan; every other value means reset and restart.
     */
    public final int selector;


    public UCLOtherLoansActionHandler(UCLOtherLoansFragment fragment, int selector) {
        this.selector = selector;
        this.fragment = fragment;
    }


    @Override
    public final Unit invoke() {
        switch (this.selector) {
            case 0 :
                UCLOtherLoansFragment fragment = this.fragment;
                List loans = fragment.getFormViewModel().getOtherLoans().getValue();
                // At most 20 other loans can be added
                if (20 > loans.size()) {
                    // The click is tracked only when navigation happens, not when the limit dialog
                    // is shown.
                    UCLClickAnalytics.ADD_OTHER_LOANS.trackUclClick();
                    FragmentExtensionsKt.navigate(fragment, new UCLOtherLoansFragmentDirections.ActionAddLoanCredit(null));
                } else {
                    AlertDialogFragment.Companion.create(null,
                            new OakText(R.string.loan_ucl_other_loans_add_loan_error_limit_message),
                            new OakText(R.string.generic_ok), null, AlertDialogFragment.DEFAULT_REQUEST_KEY, null)
                            .show(fragment.getParentFragmentManager(), "javaClass");
                }

                return Unit.INSTANCE;
            default :
                // Reuses the local declared under case 0, since all cases of a switch share one
                // scope.
                fragment = this.fragment;
                // The reset runs before the restart navigation, so the form state is already
                // cleared when the flow restarts.
                fragment.getFormViewModel().resetForm();
                FragmentExtensionsKt.navigate(fragment, NavGraphUclNewLoanDirections.Companion.restartFlowAction());
                return Unit.INSTANCE;
        }
    }
}
