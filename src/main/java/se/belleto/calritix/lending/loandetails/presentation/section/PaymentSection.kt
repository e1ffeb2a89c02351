package se.belleto.calritix.lending.loandetails.presentation.section

import com.xwray.groupie.Section
import se.belleto.calritix.loan.common.model.LoanInvoice

/** The loan's payments: the next one ([clickPaymentAction]) and those made ([clickPaymentHistory]). */
class PaymentSection(
    private val onPaymentPrimary: (String?) -> Unit,
    private val onPaymentSecondary: (LoanInvoice, String?) -> Unit,
) : Section() {
    fun clickPaymentAction(invoice: LoanInvoice, loanId: String?) = onPaymentSecondary(invoice, loanId)

    fun clickPaymentHistory(loanId: String?) = onPaymentPrimary(loanId)
}
