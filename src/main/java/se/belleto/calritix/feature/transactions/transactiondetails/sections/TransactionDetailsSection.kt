/*
 * Builds the details block of a transaction's screen as one flat list of Groupie items, rebuilt
 * whole on each bindTransaction call. Amount, accounting date and transaction date always come
 * first. The Bankgiro or PlusGiro row and the two giro links appear only for a central-bank
 * payment. Instant-payment rows are added by addInstantPaymentRows when details are given. When
 * details are missing but the transaction has an instant-payment reference, a retry link calls
 * onRetry, and the caller is expected to bind again with the fetched details.
 */
package se.belleto.calritix.feature.transactions.transactiondetails.sections

import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import com.xwray.groupie.Item
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.extensions.formatAmount
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.feature.transactions.transactiondetails.CopyTransactionDetailsBottomSheet
import se.belleto.calritix.feature.transactions.transactiondetails.OCRInternetBankInfoFragment
import se.belleto.calritix.feature.transactions.transactiondetails.RemittanceInfoDetailsBottomSheet
import se.belleto.calritix.general.service.meniga.model.MenigaTransaction
import se.belleto.calritix.lib.rixinst.model.RixInstTransactionDetails
import se.belleto.calritix.paymenttransfer.model.BaseTransaction
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText

/**
 * A transaction's payment details: amount and dates, the Bankgiro or PlusGiro number it was paid to, and for an
 * instant payment its sender, references, message and ids. Several invoice or OCR numbers open in a sheet of their
 * own; the details can be copied. When an instant payment's details did not come, [onRetry] fetches them again.
 */
class TransactionDetailsSection(private val onRetry: () -> Unit) : Section() {

    fun bindTransaction(
        transaction: BaseTransaction,
        isCentralBank: Boolean,
        details: RixInstTransactionDetails?,
        onShowOcrLink: () -> Unit,
        fragmentManager: FragmentManager,
    ) {
        // Only a MenigaTransaction carries the data values, so for other transactions the
        // accounting date is empty and the giro row is left out.
        val meniga = transaction as? MenigaTransaction
        val amount = transaction.amount.formatAmount()
        val accountingDate = meniga?.dataValue("AccountingDate").orEmpty()
        val items = ArrayList<Item<*>>()

        items += OakSpaceItem(OakSpacingSize.TRIPLE)
        items += OakHeaderItem(R.string.generic_details)
        items += OakFullBleedDividerItem()
        // The formatted amount is reused in the copy sheet's arguments below, so the row and the
        // copied text always match.
        items += row(R.string.generic_amount, amount)
        if (accountingDate.isNotEmpty()) items += row(R.string.generic_accounting_date, accountingDate)
        items += row(R.string.generic_transaction_date, transaction.date.orEmpty())

        // The Bankgiro number wins when present. Otherwise a PlusGiro row is shown, even if
        // PgNumber is empty too.
        if (isCentralBank && meniga != null) {
            val bankgiro = meniga.dataValue("BgNumber")
            items += if (bankgiro.isNotEmpty()) {
                row(R.string.generic_bankgiro_number, bankgiro)
            } else {
                row(R.string.generic_plusgiro_number, meniga.dataValue("PgNumber"))
            }
        }

        details?.let { addInstantPaymentRows(items, it, fragmentManager) }

        items += OakFullBleedDividerItem()
        items += OakListItem(
            leftDrawable = R.drawable.oak_ic_copy,
            firstLineConfig = TextConfig(OakText(R.string.copy_details_title)),
            onItemClick = {
                CopyTransactionDetailsBottomSheet().apply {
                    // The copy sheet receives only the amount and the two dates, not the giro or
                    // instant-payment values.
                    arguments = bundleOf(
                        CopyTransactionDetailsBottomSheet.ARG_AMOUNT to amount,
                        CopyTransactionDetailsBottomSheet.ARG_ACCOUNTING_DATE to accountingDate,
                        CopyTransactionDetailsBottomSheet.ARG_TRANSACTION_DATE to transaction.date.orEmpty(),
                    )
                }.show(fragmentManager, "OAK_BOTTOM_SHEET")
            },
        )
        items += OakFullBleedDividerItem()

        if (isCentralBank) {
            items += OakSpaceItem(OakSpacingSize.DEFAULT)
            items += OakLinkItem(OakLink.LinkType.INTERNAL, OakText(R.string.transaction_details_payment_history_link), onShowOcrLink)
            items += OakLinkItem(OakLink.LinkType.HELP, OakText(R.string.transaction_details_ocr_info_link), {
                OCRInternetBankInfoFragment().show(fragmentManager, "OCRInternetBankInfoFragment")
            })
        }
        // Both conditions are needed. With details present there is nothing to retry, and without
        // a reference there is nothing to fetch.
        if (details == null && !transaction.rixInstReference.isNullOrEmpty()) {
            items += OakSpaceItem(OakSpacingSize.DEFAULT)
            items += OakLinkItem(OakLink.LinkType.INTERNAL, OakText(R.string.transaction_details_retry), onRetry)
        }
        items += OakSpaceItem(OakSpacingSize.TRIPLE)
        // Replaces the section's items with the new list, so binding again after a retry swaps the
        // rows instead of appending them.
        update(items, true)
    }

    private fun addInstantPaymentRows(items: ArrayList<Item<*>>, details: RixInstTransactionDetails, fragmentManager: FragmentManager) {
        // Each sender row is skipped when the debtor or its value is null or empty.
        details.debtor?.debtorName?.takeIf { it.isNotEmpty() }?.let { items += row(R.string.senders_name, it) }
        details.debtor?.debtorAlias?.takeIf { it.isNotEmpty() }?.let { items += row(R.string.senders_alias, it) }
        details.debtor?.debtorAgent?.takeIf { it.isNotEmpty() }?.let { items += row(R.string.senders_reference_party, it) }
        val numbers = details.remittanceInformation?.structuredRemittanceInformation
        // Invoice and OCR numbers follow the same rule. None gives no row, and one gives a plain
        // row with the singular title. Several, e.g. three OCR numbers, give a row with the plural
        // title and a count text built with 3. Tapping that row opens a sheet listing all three.
        listOf(
            Triple(numbers?.invoiceNumbers, R.string.rix_inst_invoice_number, R.string.rix_inst_invoice_numbers),
            Triple(numbers?.ocrNumbers, R.string.rix_inst_ocr_number, R.string.rix_inst_ocr_numbers),
        ).forEach { (list, one, several) ->
            when {
                list.isNullOrEmpty() -> Unit
                list.size == 1 -> items += row(one, list.first())
                else -> items += OakListItem(
                    firstLineConfig = TextConfig(OakText(several)),
                    secondLineConfig = TextConfig(OakText(ResourcesUtil.getString(R.string.rix_inst_item_number_count, list.size))),
                    onItemClick = {
                        RemittanceInfoDetailsBottomSheet.newInstance(ResourcesUtil.getString(several), list)
                            .show(fragmentManager, "OAK_BOTTOM_SHEET")
                    },
                )
            }
        }
        // The free-text message parts are joined one per line, and the row is dropped when there
        // are none.
        val message = details.remittanceInformation?.unstructuredRemittanceInformation?.joinToString("\n").orEmpty()
        if (message.isNotEmpty()) items += row(R.string.generic_message, message)
        // The end-to-end id and instruction id share one row, one per line. When both are null or
        // empty, the row is left out.
        listOfNotNull(details.endToEndId, details.instructionId).filter { it.isNotEmpty() }.joinToString("\n")
            .takeIf { it.isNotEmpty() }?.let { items += row(R.string.transaction_id, it) }
    }

    /**
     * A title and value row, used by every plain detail above.
     */
    private fun row(title: Int, value: String) = OakListItem(
        firstLineConfig = TextConfig(OakText(title)),
        secondLineConfig = TextConfig(OakText(value)),
    )
}
