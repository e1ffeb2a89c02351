/*
 * Shows a loan's upcoming payment as labelled rows below a spacing item. Each state replaces the
 * rows. A missing response gives one error row; otherwise there is one row for each field the bank
 * filled. The paying account takes a two-line row built from its name and number.
 */
package se.belleto.calritix.lending.loanpayment.presentation

import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.cards.blockandreplace.ListItemUtils
import se.belleto.calritix.common.mvvm.BaseScrollViewAdapter
import se.belleto.calritix.lib.accessibility.oak.maxTextC
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText
import textconfig.TextConfigFactory

/** The next payment of a loan: the loan, its number, the due date, the amount, the account it is drawn from. */
class LoanPaymentAdapter : BaseScrollViewAdapter<LoanPaymentState>() {

    /**
     * The only part rebuilt on each state.
     */
    private val rows = Section()

    init {
        // The spacing item stays first for every state.
        sections = listOf(OakSpaceItem(OakSpacingSize.DEFAULT), rows)
    }

    override fun updateState(state: LoanPaymentState) {
        val response = state.response
        // A null response means the request failed, so a single error row replaces everything.
        if (response == null) {
            rows.update(listOf(OakListItem(firstLineConfig = TextConfigFactory.fromResId(R.string.loan_details_error))))
            // Returning here keeps the field rows from being built from a missing response.
            return
        }
        val invoice = response.invoice
        val payingAccount = response.loan?.accountForPayment
        // listOfNotNull drops fields without a value; for example, an invoice without a remark
        // gives at most five rows.
        rows.update(
            listOfNotNull(
                row(R.string.loan_payment_loan, response.loan?.name),
                row(R.string.loan_number, response.loan?.account?.fullyFormattedNumber),
                row(R.string.loan_transactions_due_date, invoice?.dueDate),
                row(R.string.loan_transactions_total, invoice?.totalAmount?.amount),
                payingAccount?.let {
                    // Joins only the non-null parts, so an account without a name shows just its
                    // number.
                    OakListItem(
                        firstLineConfig = TextConfigFactory.fromResId(R.string.loan_details_new_debit_account),
                        secondLineConfig = OakText(listOfNotNull(it.name, it.fullyFormattedNumber).joinToString(", ")).maxTextC(),
                    )
                },
                row(R.string.loan_transactions_remark, invoice?.remark),
            )
        )
    }

    /**
     * Returns null for a null value, which the caller's listOfNotNull then leaves out.
     */
    private fun row(label: Int, value: String?) = value?.let {
        OakListItem(firstLineConfig = TextConfigFactory.fromResId(label), rightValueConfig = ListItemUtils.createValueConfig(it))
    }
}
