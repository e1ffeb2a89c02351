/*
 * Shows one upcoming loan invoice. The view model is built from the navigation arguments and the
 * adapter renders its state. A tap on the details row goes to the view model, which answers with
 * an effect that navigates to the loan payment screen.
 */
package se.belleto.calritix.lending.upcomingloanpayment.presentation

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.navigation.fragment.navArgs
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.mvvm.BaseFragment
import se.belleto.calritix.core.ui.extensions.navigate

class UpcomingLoanPaymentFragment : BaseFragment<UpcomingLoanPaymentState, UpcomingLoanPaymentEffect, UpcomingLoanPaymentViewModel>() {

    override fun getAdapter() = paymentsAdapter

    override val viewModel: UpcomingLoanPaymentViewModel by viewModels {
        // Both delegates are lazy, so navArgs is read only when the view model is first created,
        // once the fragment already holds its arguments.
        viewModelFactory { initializer { UpcomingLoanPaymentViewModel(navArgs.invoice, navArgs.loanId) } }
    }

    private val navArgs: UpcomingLoanPaymentFragmentArgs by navArgs()

    private val paymentsAdapter: UpcomingPaymentAdapter = UpcomingPaymentAdapter(::onLoanPaymentDetailsClick)

    override fun handleEffect(effect: UpcomingLoanPaymentEffect) {

        when (effect) {
            is UpcomingLoanPaymentEffect.NavigateToLoanPayment -> {
                navigate(
                    UpcomingLoanPaymentFragmentDirections.LoanPayment(
                        loanId = effect.loanId
                    )
                )
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setTitle(getString(R.string.loan_detail_payments_upcoming))
        // Pull-to-refresh is switched off here, after the base setup in super has run.
        binding?.swipeRefresh?.isEnabled = false
    }

    private fun onLoanPaymentDetailsClick() {
        viewModel.navigateToLoanPaymentDetails()
    }
}
