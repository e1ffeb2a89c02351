package se.belleto.calritix.lending.upcomingloanpayment.presentation

import se.belleto.calritix.common.mvvm.BaseViewModel
import se.belleto.calritix.loan.common.model.LoanInvoice

/** The next payment of a loan, as the loan's details had it. */
data class UpcomingLoanPaymentState(val invoice: LoanInvoice)

sealed interface UpcomingLoanPaymentEffect {
    /** The payment's own details. */
    data class NavigateToLoanPayment(val loanId: String) : UpcomingLoanPaymentEffect
}

/** Shows the loan's next payment ([invoice]) and leads on to its details. */
class UpcomingLoanPaymentViewModel(invoice: LoanInvoice, private val loanId: String?) :
    BaseViewModel<UpcomingLoanPaymentState, UpcomingLoanPaymentEffect>(UpcomingLoanPaymentState(invoice)) {

    fun navigateToLoanPaymentDetails() {
        loanId?.let { sendEffect(UpcomingLoanPaymentEffect.NavigateToLoanPayment(it)) }
    }
}
