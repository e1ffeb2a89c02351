/*
 * buildItems turns the state into rows. It checks the failure flag first. Otherwise it maps each
 * payment to a row and appends the help link, whose text and click argument both depend on whether
 * the list is empty.
 */
package se.belleto.calritix.lending.upcomingloanpayments.presentation

import se.sparbankerna.calritix.R
import se.belleto.calritix.common.mvvm.BaseScrollViewAdapter
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.lib.accessibility.oak.MaxTextConfig
import se.belleto.calritix.lib.accessibility.oak.MaxValueConfig
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.utils.OakText

/**
 * The notified payments, a row each (the loan, its due date, the amount), then the link to the sheet about upcoming
 * payments: [onLinkClick] is told whether any payment is notified.
 */
class NotifiedPaymentsAdapter(private val onLinkClick: (Boolean) -> Unit) : BaseScrollViewAdapter<NotifiedLoanPaymentsState>() {

    override fun buildItems(state: NotifiedLoanPaymentsState) {
        // A failed request shows the error row alone, with no payment rows and no link.
        if (state.failed) {
            setItems(listOf(OakListItem(firstLineConfig = MaxTextConfig(OakText(R.string.loan_upcoming_transactions_error)))))
            return
        }
        // This value is computed once, so the link's text and the value passed to onLinkClick
        // always agree. An empty list gives the empty-state text and false.
        val notified = state.payments.isNotEmpty()
        // A payment without an invoice passes null for its due date and amount. The link is always
        // the last item.
        setItems(
            state.payments.map { payment ->
                OakListItem(
                    firstLineConfig = MaxTextConfig(OakText(payment.loanName)),
                    secondLineConfig = MaxTextConfig(
                        OakText(ResourcesUtil.getFormattedString(R.string.loan_upcoming_transactions_due_date, payment.invoice?.dueDate))
                    ),
                    rightValueConfig = MaxValueConfig(OakText(payment.invoice?.totalAmount?.amount)),
                )
            } + OakLinkItem(
                linkType = OakLink.LinkType.HELP,
                text = OakText(if (notified) R.string.loan_upcoming_transactions_link_other else R.string.loan_upcoming_transactions_link_empty),
                onClick = { onLinkClick(notified) },
            )
        )
    }
}
