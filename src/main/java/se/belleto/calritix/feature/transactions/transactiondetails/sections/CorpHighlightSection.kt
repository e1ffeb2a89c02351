/*
 * Builds the single highlight item at the top of a transaction's details from a Transaction and
 * optional SwishData, deriving header, headline, amount and accounting date separately before
 * combining them.
 */
package se.belleto.calritix.feature.transactions.transactiondetails.sections

import androidx.compose.runtime.internal.StabilityInferred
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.extensions.toOakText
import se.belleto.calritix.common.util.Convert
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.feature.transactions.transactiondetails.viewmodel.SwishData
import se.belleto.calritix.paymenttransfer.model.Transaction
import se.belleto.calritix.ui.listitems.OakHighlightAreaItem
import se.belleto.calritix.ui.utils.OakText

@StabilityInferred(parameters = 0)
class CorpHighlightSection : Section() {

    fun addHighlightArea(transaction: Transaction, data: SwishData?) {
        // Zero or any negative parsed amount selects the withdrawal string, so only a strictly
        // positive amount is shown as a deposit.
        val headerRes = if (Convert.parseAmount(transaction.amount?.amount) <= 0.0) {
            R.string.transactions_details_withdrawal
        } else {
            R.string.transactions_details_deposit
        }

        // A null data or info falls back to the transaction description; both Swish strings take
        // the sender name, which becomes empty when it is missing.
        val headline = if (data?.info?.isSwishPayment() == true) {
            val name = data.details?.senderName().orEmpty()

            if (data.isSent) {
                ResourcesUtil.getString(R.string.transaction_details_swish_sent, name)
            } else {
                ResourcesUtil.getString(R.string.transaction_details_swish_recieved, name)
            }
        } else {
            transaction.description.orEmpty()
        }

        // Amount and currency are joined by one space, so "120.50" and "SEK" give "120.50 SEK"; a
        // missing part becomes empty but the space stays.
        val amount = transaction.amount?.amount.orEmpty() + " " + transaction.amount?.currencyCode.orEmpty()
        val accountingDate = transaction.details?.accountingDate.orEmpty()

        // add appends rather than replaces, so calling this twice leaves two highlight items.
        add(
            OakHighlightAreaItem(
                title = OakText(headerRes),
                description = OakHighlightAreaItem.TextConfig(headline.toOakText()),
                priceLabel = OakText(R.string.generic_amount),
                price = amount.toOakText(),
                informationLabel = OakText(R.string.generic_accounting_date),
                information = accountingDate.toOakText()
            )
        )
    }

}
