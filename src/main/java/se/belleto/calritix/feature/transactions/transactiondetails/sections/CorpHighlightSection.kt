package se.belleto.calritix.feature.transactions.transactiondetails.sections

import androidx.compose.runtime.internal.StabilityInferred
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.extensions.addToSection
import se.belleto.calritix.common.extensions.toOakText
import se.belleto.calritix.common.extensions.toTextOrEmpty
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.feature.transactions.transactiondetails.viewmodel.SwishData
import se.belleto.calritix.paymenttransfer.model.Transaction
import se.belleto.calritix.ui.listitems.OakHighlightAreaItem
import se.belleto.calritix.ui.utils.OakText

@StabilityInferred(parameters = 0)
class CorpHighlightSection : Section() {

    fun addHighlightArea(transaction: Transaction, data: SwishData?) {
        // Zero counts as a withdrawal, so only a strictly positive amount gets the deposit header.
        val headerRes = if (transaction.amount() <= 0.0) {
            R.string.transactions_details_withdrawal
        } else {
            R.string.transactions_details_deposit
        }

        // Any null along data, info or the Swish check falls back to the transaction title.
        val headline = if (data?.info?.isSwishPayment() == true) {
            // The sender name is used for both sent and received Swish headlines; a missing name
            // becomes an empty string rather than failing.
            val name = data.details?.senderName().orEmpty()

            if (data.isSent) {
                ResourcesUtil.formatString(R.string.transaction_details_swish_sent, name)
            } else {
                ResourcesUtil.formatString(R.string.transaction_details_swish_recieved, name)
            }
        } else {
            transaction.title().toTextOrEmpty()
        }

        // The space is always inserted, so a missing currency still leaves a trailing space after
        // the amount.
        val amount = transaction.amountText().toTextOrEmpty() + " " + transaction.currency.toTextOrEmpty()
        val accountingDate = transaction.details()?.accountingDate().toTextOrEmpty()

        addToSection(
            OakHighlightAreaItem(
                title = OakText(headerRes),
                headline = headline.toOakText(),
                firstLabel = OakText(R.string.generic_amount),
                firstText = amount.toOakText(),
                secondLabel = OakText(R.string.generic_accounting_date),
                secondText = accountingDate.toOakText()
            )
        )
    }

}
