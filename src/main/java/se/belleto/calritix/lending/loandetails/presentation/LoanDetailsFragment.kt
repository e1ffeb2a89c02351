package se.belleto.calritix.lending.loandetails.presentation

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.navigation.fragment.navArgs
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.mvvm.BaseFragment
import se.belleto.calritix.core.ui.extensions.navigate
import se.belleto.calritix.loan.common.model.Loan
import se.belleto.calritix.loan.common.model.LoanInvoice

/**
 * A loan (a loan of a collateral's details): its debt, a missed payment or a renewal to make, its figures with a row
 * to its other details, and its payments.
 */
class LoanDetailsFragment : BaseFragment<LoanDetailsState, LoanDetailsEffect, LoanDetailsViewModel>() {

    val navArgs = navArgs<LoanDetailsFragmentArgs>()

    override val viewModel by viewModels<LoanDetailsViewModel> {
        viewModelFactory { initializer { LoanDetailsViewModel(navArgs.value.loan) } }
    }

    private val adapter = LoanDetailsAdapter(
        onAttentionAction = ::onPayMissedPayment,
        onDetailsAction = ::onDetailsAction,
        onRenewalAction = ::onRenewalAction,
        onPaymentSecondary = ::onUpcomingPayment,
        onPaymentPrimary = ::onPaymentHistory,
    )

    override fun getAdapter() = adapter

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTitle(navArgs.value.loan.name.orEmpty())
    }

    override fun handleEffect(effect: LoanDetailsEffect) {
        when (effect) {
            LoanDetailsEffect.Failed -> Toast.makeText(requireContext(), R.string.loan_details_error, Toast.LENGTH_LONG).show()
        }
    }

    private fun onDetailsAction(loan: Loan) {
        viewModel.state.value?.response?.let { navigate(LoanDetailsFragmentDirections.toMoreLoanDetailsFragment(it)) }
    }

    private fun onPayMissedPayment() = Unit

    private fun onRenewalAction() = Unit

    private fun onUpcomingPayment(invoice: LoanInvoice, loanId: String?) = Unit

    private fun onPaymentHistory(loanId: String?) = Unit
}
