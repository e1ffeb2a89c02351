/*
 * Fills a details Section with labelled rows for a transaction, using a Swish layout when
 * SwishData is present and a plain layout otherwise. Both layouts begin with the same spacer,
 * header and divider, then build their rows through createDetailRow. Each call replaces the
 * section's whole body via update, so repeated calls do not stack rows.
 */
package se.belleto.calritix.feature.transactions.transactiondetails.sections

import androidx.annotation.StringRes
import androidx.compose.runtime.internal.StabilityInferred
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.transactions.transactiondetails.viewmodel.SwishData
import se.belleto.calritix.paymenttransfer.model.Transaction
import se.belleto.calritix.ui.listitems.OakDenseListItem
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.ValueTextConfig
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.OakTextConfig

@StabilityInferred(parameters = 0)
class CorpTransactionDetailsSection : Section() {

    fun addDetailItems(transaction: Transaction, data: SwishData?) {
        val details = transaction.details

        // Only the presence of data picks the Swish layout; a SwishData with null details or info
        // still yields every Swish row, just with empty values.
        if (data != null) {
            val swishDetails = data.details
            val swishInfo = data.info

            // createDetailRow never returns null, so listOfNotNull only drops the conditional
            // original-reference entry, and a null field still produces a row showing empty text.
            // The true argument asks Groupie to detect moved items when diffing against the
            // previous list.
            update(
                listOfNotNull(
                    OakSpaceItem(OakSpacingSize.TRIPLE),
                    OakHeaderItem(OakText(R.string.generic_details)),
                    OakFullBleedDividerItem(),
                    createDetailRow(R.string.generic_transaction_date, details?.transactionDate),
                    createDetailRow(R.string.transaction_details_value_date_label, details?.valueDate),
                    createDetailRow(R.string.transaction_details_bank_reference_label, details?.bankReference),
                    createDetailRow(R.string.transactions_details_corp_swish_reference_label, swishDetails?.swishReference()),
                    createDetailRow(R.string.transaction_details_message_label, data.message),
                    createDetailRow(R.string.transaction_details_swish_unique_reference_label, data.uniqueReference),
                    if (swishInfo?.isOriginal() == false) {
                        // The original unique reference row appears only when the Swish info
                        // reports the transaction is not original; otherwise null is dropped by listOfNotNull.
                        createDetailRow(R.string.transaction_details_swish_original_unique_reference_label, data.originalUniqueReference)
                    } else {
                        null
                    },
                    createDetailRow(R.string.transaction_details_sender_name_label, swishDetails?.senderName()),
                    createDetailRow(R.string.transaction_details_sender_number_label, swishDetails?.senderNumber()),
                    createDetailRow(R.string.transaction_details_time_label, swishDetails?.time()),
                    createDetailRow(R.string.transaction_details_own_name_label, data.ownName),
                    createDetailRow(R.string.transaction_details_own_swish_number_label, swishDetails?.ownSwishNumber()),
                ),
                true
            )
        } else {
            // Collapse runs of whitespace in the message into single spaces
            val message = details?.message?.replace("""\s+""".toRegex(), " ")

            // Unlike the Swish layout, this one shows the generic reference and the
            // whitespace-collapsed message, so "Invoice\n  1042" is displayed as "Invoice 1042";
            // the Swish message is passed unchanged.
            update(
                listOfNotNull(
                    OakSpaceItem(OakSpacingSize.TRIPLE),
                    OakHeaderItem(OakText(R.string.generic_details)),
                    OakFullBleedDividerItem(),
                    createDetailRow(R.string.generic_transaction_date, details?.transactionDate),
                    createDetailRow(R.string.transaction_details_value_date_label, details?.valueDate),
                    createDetailRow(R.string.transaction_details_bank_reference_label, details?.bankReference),
                    createDetailRow(R.string.transaction_details_reference_label, details?.reference),
                    createDetailRow(R.string.transaction_details_message_label, message)
                ),
                true
            )
        }
    }

    companion object {

        @JvmStatic
        fun createDetailRow(@StringRes titleRes: Int, value: String?): OakDenseListItem =
            OakDenseListItem(OakTextConfig(OakText(titleRes)), ValueTextConfig(OakTextConfig(OakText(value.orEmpty()))))

    }

}
