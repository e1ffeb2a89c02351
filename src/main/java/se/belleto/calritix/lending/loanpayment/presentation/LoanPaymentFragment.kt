/*
 * Shows a loan payment's details: the loan id from the navigation arguments builds the view model,
 * and the base fragment draws that view model's state through the adapter.
 */
package se.belleto.calritix.lending.loanpayment.presentation

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.navigation.fragment.navArgs
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.mvvm.BaseFragment

/** A loan payment's details (the upcoming payment's "Betalningsdetaljer"). */
class LoanPaymentFragment : BaseFragment<LoanPaymentState, Nothing, LoanPaymentViewModel>() {

    private val args: LoanPaymentFragmentArgs by navArgs()

    override val viewModel by viewModels<LoanPaymentViewModel> {
        // Built lazily on first access, so the arguments are read only then; only the loan id is
        // passed on.
        viewModelFactory { initializer { LoanPaymentViewModel(args.loanId) } }
    }

    private val adapter = LoanPaymentAdapter()

    override fun getAdapter() = adapter

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTitle(getString(R.string.loan_payment_details_title))
    }
}
