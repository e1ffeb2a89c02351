/*
 * Reacts to a pick in the existing-loan list by clearing earlier validation errors and the
 * creditor input, resetting the borrower choice, and rebuilding the creditor options for the
 * picked loan's type. Each step that touches the view reads the fragment's binding again and is
 * skipped when it is null, so a click that arrives after the view is gone still runs the steps
 * that do not need the view. After the rebuild it reads the loan type text, records an analytics
 * error if the fragment's view model treats it as surety text, and ends with updateFormFields.
 */
package se.belleto.calritix.lending.ucl.presentation.step5;

import android.text.Editable;
import android.view.View;
import android.widget.AdapterView;

import java.util.List;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.feature.loan.databinding.FragmentUclAddLoanCreditBinding;
import se.belleto.calritix.lending.ucl.analytics.errors.UCLAnalyticsError;
import se.belleto.calritix.lending.ucl.analytics.errors.UCLAnalyticsErrorKt;
import se.belleto.calritix.lending.ucl.domain.model.ExistingLoan;
import se.belleto.calritix.loan.common.model.ExistingLoanType;

public final class UCLExistingLoanSelectedListener
        implements AdapterView.OnItemClickListener {

    public final UCLAddLoanCreditFragment fragment;

    /**
     * Passed unchanged to setupCreditorDropdown on every click; the listener never reads it
     * itself.
     */
    public final List types;

    /**
     * Indexed by the clicked position, so it must hold the loans in the same order as the adapter
     * that shows them.
     */
    public final List<ExistingLoan> existingLoans;


    public UCLExistingLoanSelectedListener(
            UCLAddLoanCreditFragment fragment,
            List types,
            List<ExistingLoan> existingLoans
    ) {
        this.fragment = fragment;
        this.types = types;
        this.existingLoans = existingLoans;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        FragmentUclAddLoanCreditBinding fragmentUclAddLoanCreditBinding;
        FragmentUclAddLoanCreditBinding fragmentUclAddLoanCreditBinding2;
        FragmentUclAddLoanCreditBinding fragmentUclAddLoanCreditBinding3;
        FragmentUclAddLoanCreditBinding fragmentUclAddLoanCreditBinding4;
        FragmentUclAddLoanCreditBinding fragmentUclAddLoanCreditBinding5;
        FragmentUclAddLoanCreditBinding fragmentUclAddLoanCreditBinding6;
        FragmentUclAddLoanCreditBinding fragmentUclAddLoanCreditBinding7;
        fragmentUclAddLoanCreditBinding = this.fragment.binding;
        if (fragmentUclAddLoanCreditBinding != null) {
            fragmentUclAddLoanCreditBinding.loanTypeDropdown.setError(null);
        }
        fragmentUclAddLoanCreditBinding2 = this.fragment.binding;
        if (fragmentUclAddLoanCreditBinding2 != null) {
            // Each new pick puts the borrower back on the radioButtonMe option, discarding any
            // earlier choice.
            fragmentUclAddLoanCreditBinding2.borrowerRadioGroup.setCheckedById(R.id.radioButtonMe);
        }
        fragmentUclAddLoanCreditBinding3 = this.fragment.binding;
        if (fragmentUclAddLoanCreditBinding3 != null) {
            fragmentUclAddLoanCreditBinding3.creditorDropdown.setError(null);
        }
        fragmentUclAddLoanCreditBinding4 = this.fragment.binding;
        if (fragmentUclAddLoanCreditBinding4 != null) {
            // The creditor text is cleared before setupCreditorDropdown runs, so a creditor chosen
            // for the previous loan type is not carried over.
            fragmentUclAddLoanCreditBinding4.creditorInput.setText(null);
        }
        fragmentUclAddLoanCreditBinding5 = this.fragment.binding;
        if (fragmentUclAddLoanCreditBinding5 != null) {
            fragmentUclAddLoanCreditBinding5.amountField.setError(null);
        }
        fragmentUclAddLoanCreditBinding6 = this.fragment.binding;
        if (fragmentUclAddLoanCreditBinding6 != null) {
            fragmentUclAddLoanCreditBinding6.monthlyCostField.setError(null);
        }
        // Throws IndexOutOfBoundsException if the adapter has more rows than this list.
        ExistingLoan currentExistingLoan = existingLoans.get(position);
        ExistingLoanType loanType = currentExistingLoan.getId();

        this.fragment.setupCreditorDropdown(types, loanType);
        fragmentUclAddLoanCreditBinding7 = this.fragment.binding;
        Editable lender = fragmentUclAddLoanCreditBinding7 != null
                ? fragmentUclAddLoanCreditBinding7.loanTypeInput.getText() : null;
        // Without a binding the text checked is "null"
        String selectedLenderText = String.valueOf(lender);
        // The surety check only records an analytics error; the pick is kept and the form is still
        // updated below.
        if(fragment.getOtherLoansViewModel().isSuretyText(selectedLenderText)){
            // Track error
            UCLAnalyticsErrorKt.trackError(UCLAnalyticsError.LoanTypeSuretySelected.INSTANCE);
        }

        // Called last so it sees the cleared errors, the reset borrower and the rebuilt creditor
        // dropdown.
        this.fragment.updateFormFields();
    }
}
