/*
 * Shows one loan's details. The fragment builds LoanDetailsViewModel from the Loan in its
 * navigation arguments and uses the loan's name as the title. It wires LoanDetailsAdapter's
 * callbacks to navigation or to the missed-payment dialog. The details, renewal and payment-dialog
 * callbacks read the bank's response from the view model's current state and do nothing until it
 * has arrived. Effects from the view model are shown as long toasts.
 */
package se.belleto.calritix.lending.loandetails.presentation

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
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

    /**
     * Read lazily; the view model factory and the title both take the loan from here.
     */
    val navArgs = navArgs<LoanDetailsFragmentArgs>()

    /**
     * viewModels keeps one view model across configuration changes, so the details request in its
     * init runs once per view model, not once per view.
     */
    override val viewModel by viewModels<LoanDetailsViewModel> {
        viewModelFactory { initializer { LoanDetailsViewModel(navArgs.value.loan) } }
    }

    /**
     * The secondary payment action opens the upcoming payment with its invoice; the primary one
     * opens the payments already made.
     */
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
        // A loan without a name gets an empty title.
        setTitle(navArgs.value.loan.name.orEmpty())
    }

    /**
     * The when covers every effect type, so a new LoanDetailsEffect must be handled here before
     * this compiles.
     */
    override fun handleEffect(effect: LoanDetailsEffect) {
        when (effect) {
            // Failed comes from a failed details request.
            LoanDetailsEffect.Failed -> Toast.makeText(requireContext(), R.string.loan_details_error, Toast.LENGTH_LONG).show()
            // Paid follows a successful payMissedPayment, after the state has been replaced with
            // the new details.
            LoanDetailsEffect.Paid -> Toast.makeText(requireContext(), R.string.loan_detail_missed_payment_paid, Toast.LENGTH_LONG).show()
            is LoanDetailsEffect.PaymentRefused -> Toast.makeText(
                requireContext(), effect.message ?: getString(R.string.loan_detail_missed_payment_refused), Toast.LENGTH_LONG
            ).show()
        }
    }

    private fun onDetailsAction(loan: Loan) {
        // Passes the whole response from state rather than the clicked loan, so the tap does
        // nothing before the details have arrived.
        viewModel.state.value?.response?.let { navigate(LoanDetailsFragmentDirections.toMoreLoanDetailsFragment(it)) }
    }

    /** "Betala nu" of a missed payment: the amount from the loan's payment account, once the customer agrees. */
    private fun onPayMissedPayment() {
        // Without the bank's details there is no amount or account to confirm, so no dialog opens.
        val response = viewModel.state.value?.response ?: return
        // The message shows the missed amount and the payment account's name, or its formatted
        // number when it has no name. The request starts only on the positive button.
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.loan_detail_missed_payment_confirm_title)
            .setMessage(
                getString(
                    R.string.loan_detail_missed_payment_confirm_message,
                    response.detail?.missedLoanPayment?.amount?.amount,
                    response.loan?.accountForPayment?.let { it.name ?: it.fullyFormattedNumber },
                )
            )
            .setPositiveButton(R.string.loan_detail_missed_payment_confirm_button) { _, _ -> viewModel.payMissedPayment() }
            .setNegativeButton(R.string.generic_cancel, null)
            .show()
    }

    private fun onRenewalAction() {
        // Like the details row, this needs the loaded response and is ignored before it arrives.
        viewModel.state.value?.response?.let { navigate(LoanDetailsFragmentDirections.toRenewalFragment(it)) }
    }

    private fun onUpcomingPayment(invoice: LoanInvoice, loanId: String?) {
        // The loan id goes along with the invoice as given, possibly null.
        navigate(LoanDetailsFragmentDirections.toUpcomingLoanPaymentFragment(invoice, loanId))
    }

    private fun onPaymentHistory(loanId: String?) {
        // The id passed here becomes the accountId argument of the payments screen.
        navigate(LoanDetailsFragmentDirections.toHistoricalPaymentsFragment(loanId))
    }
}
