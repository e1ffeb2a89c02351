/*
 * Applies each emitted redeem state to the fragment: the loading flag, the radio group listener,
 * the loan-types link and the credit list. The loans from the state are copied into the form view
 * model only while its list is empty, so later states do not overwrite loans already there. Steps
 * that need the binding are skipped when it is null, but the loading flag and credit list are
 * still pushed.
 */
package se.belleto.calritix.lending.ucl.presentation.step6;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import se.belleto.calritix.feature.loan.databinding.FragmentUclRedeemBinding;
import se.belleto.calritix.feature.youthtoadult.AccountClickHandler;
import se.belleto.calritix.lending.ucl.domain.model.RedeemLoansCustomerType;

public final class UCLRedeemStateObserver implements Function1<UCLRedeemState, Unit> {

    public final UCLRedeemFragment fragment;


    public UCLRedeemStateObserver(UCLRedeemFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public Unit invoke(UCLRedeemState state) {
        RedeemLoansCustomerType selected;
        UCLRedeemFragment fragment = this.fragment;
        boolean isLoading = state.isLoading;
        fragment.setLoading(isLoading);

        FragmentUclRedeemBinding binding = fragment.binding;
        if (binding != null) {
            // The listener is set again on every state and the current checked id is replayed at
            // once, so the fragment acts on an existing answer without waiting for a change; with
            // nothing checked RadioGroup returns -1.
            binding.redeemRadioGroup.getInternalRadioGroup().setOnCheckedChangeListener(new UCLRedeemCheckedChangeListener(fragment));
            fragment.onRedeemAnswerSelected(binding.redeemRadioGroup.getInternalRadioGroup().getCheckedRadioButtonId());
        }

        selected = state.customerType;
        FragmentUclRedeemBinding binding4 = fragment.binding;
        if (binding4 != null) {
            binding4.loanTypesLink.setText(fragment.getString(se.sparbankerna.calritix.R.string.loan_ucl_redeem_what_types_question_internal_title));
            // The handler captures the customer type of this emission; a later state replaces it
            // with a new handler.
            binding4.loanTypesLink.setOakLinkClickListener(new AccountClickHandler(13, selected, fragment));
        }

        List followingLoans = state.loans;
        List loansToShow = (List) fragment.getFormViewModel().loansToShow.getValue();
        if (loansToShow.isEmpty()) {
            fragment.getFormViewModel().loadLoans(followingLoans);
        }

        // Read again rather than reusing loansToShow, so anything loadLoans just stored is what
        // gets shown.
        List loansToShow1 = (List) fragment.getFormViewModel().loansToShow.getValue();
        fragment.showCreditList(loansToShow1);
        return Unit.INSTANCE;
    }
}
