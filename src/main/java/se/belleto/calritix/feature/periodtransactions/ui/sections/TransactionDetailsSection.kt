/*
 * Builds the rows of a transaction's detail screen as a Groupie section, from a core Transaction
 * and optional RIX-INST details. addDetailItems puts every row into a local list in display order:
 * an optional recipient block, then a details block, then RIX-INST rows when those details exist.
 * It then replaces the section's contents with that list in a single update. Rows that summarise
 * several invoice or OCR numbers pass the full list to the AccountOverviewCallback given at
 * construction when tapped.
 */
package se.belleto.calritix.feature.periodtransactions.ui.sections

import com.xwray.groupie.Item
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.extensions.toAmountString
import se.belleto.calritix.common.util.DateTimeUtil
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.core.datamodels.transactions.Transaction
import se.belleto.calritix.feature.accountmanager.account.overview.AccountOverviewCallback
import se.belleto.calritix.feature.periodtransactions.common.isSwishTransaction
import se.belleto.calritix.lib.accessibility.contentDescription.withContentDescription
import se.belleto.calritix.lib.accessibility.contentDescription.model.FormatterConfigs
import se.belleto.calritix.lib.accessibility.oak.MaxTextConfig
import se.belleto.calritix.lib.rixinst.model.RixInstTransactionDetails
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.table.MaxLinesConfig
import se.belleto.calritix.ui.utils.OakText
import java.util.TimeZone

/**
 * Holds no data of its own beyond the callback, so the rows shown depend only on the arguments of
 * the latest addDetailItems call.
 */
class TransactionDetailsSection(
    val numberSelectionAction: AccountOverviewCallback
) : Section() {

    /**
     * Each call rebuilds the whole row list from scratch and swaps it in at the end, so calling
     * again with new data replaces the earlier rows rather than adding to them. detailsInfo may be
     * null, in which case the whole RIX-INST part is skipped and only the core transaction rows
     * appear.
     */
    fun addDetailItems(
        transaction: Transaction,
        detailsInfo: RixInstTransactionDetails?
    ) {
        val sectionItems = ArrayList<Item>()

        // Recipient info is only shown when a bankgiro or plusgiro number is available
        var paymentMethodTitleResId: Int? = null
        // Set only inside the block below, and read nowhere else in the method.
        var numberToCopy: String? = null
        // Priority is bankgiro, then plusgiro, then Swish, so a transaction carrying both giro
        // numbers is titled as bankgiro.
        if (transaction.details?.bankgiroNumber != null) {
            paymentMethodTitleResId = R.string.generic_bankgiro_number
        } else if (transaction.details?.plusgiroNumber != null) {
            paymentMethodTitleResId = R.string.generic_plusgiro_number
        } else if (isSwishTransaction(transaction)) {
            paymentMethodTitleResId = R.string.generic_swish
        }
        paymentMethodTitleResId?.also { titleResId ->
            numberToCopy = when {
                transaction.details?.bankgiroNumber != null ->
                    transaction.details?.bankgiroNumber
                transaction.details?.plusgiroNumber != null ->
                    transaction.details?.plusgiroNumber
                else -> null
            }

            // All four rows are added together, so the "To" header never appears without a number
            // under it.
            numberToCopy?.also { number ->
                sectionItems += OakSpaceItem(OakSpacingSize.TRIPLE)
                sectionItems += OakHeaderItem(R.string.generic_to)
                sectionItems += OakFullBleedDividerItem()
                sectionItems += OakListItem(
                    title = TextConfig(OakText(titleResId), null),
                    value = TextConfig(OakText(number), null)
                )
            }
        }

        // The details block is always built, whatever data is missing, so the screen always has at
        // least this header, the amount, transaction date and time.
        sectionItems += OakSpaceItem(OakSpacingSize.TRIPLE)
        sectionItems += OakHeaderItem(14, 0L, OakText(R.string.generic_details), null)
        sectionItems += OakFullBleedDividerItem()
        // Shows the payment method only for the two giro kinds; a Swish transaction gets no
        // payment method row here.
        when {
            transaction.details?.bankgiroNumber != null -> R.string.generic_bankgiro
            transaction.details?.plusgiroNumber != null -> R.string.generic_plusgiro
            else -> null
        }?.also { paymentMethodResId ->
            sectionItems += OakListItem(
                title = TextConfig(OakText(R.string.generic_payment_method), null),
                value = TextConfig(OakText(paymentMethodResId), null)
            )
        }
        // Has amount information
        sectionItems += OakListItem(
            title = TextConfig(OakText(R.string.generic_amount), null),
            value = TextConfig(OakText(transaction.amount?.let { it.value.toAmountString() }), null)
        ).withContentDescription(FormatterConfigs(null))

        // The accounting date row is left out when the date is null, while the transaction date
        // below is always added.
        transaction.accountingDate?.also { accountingDate ->
            sectionItems += OakListItem(
                title = TextConfig(OakText(R.string.generic_accounting_date), null),
                value = TextConfig(OakText(accountingDate), null)
            )
        }
        sectionItems += OakListItem(
            title = TextConfig(OakText(R.string.generic_transaction_date), null),
            value = TextConfig(OakText(transaction.transactionDate), null)
        )

        // Prefer the RIX-INST time, otherwise fall back to the transaction's own timestamp
        val time = DateTimeUtil.parseDate(
            detailsInfo?.dateAndTime,
            TimeZone.getTimeZone("UTC"),
            DateTimeUtil.IsoWithoutMillisecondsWithTimezone
        )?.let { DateTimeUtil.formatDate(DateTimeUtil.ShortTime, it) }
            ?: DateTimeUtil.formatDate(
                DateTimeUtil.ShortTime,
                DateTimeUtil.parseDate(transaction.dateTime, null, DateTimeUtil.IsoWithoutMilliseconds)
            )
        // If the RIX-INST timestamp is missing or cannot be parsed, parseDate gives null and the
        // fallback parses transaction.dateTime with the format that lacks a timezone.
        sectionItems += OakListItem(
            title = TextConfig(OakText(R.string.transaction_details_time), null),
            value = TextConfig(OakText(time), null)
        )

        // Both Swish rows are added whenever the transaction counts as Swish, even if the
        // reference or message is null.
        if (isSwishTransaction(transaction)) {
            sectionItems += OakListItem(
                title = TextConfig(OakText(R.string.transaction_details_swish_reference), null),
                value = TextConfig(OakText(transaction.details?.swishInfo?.reference), null)
            )
            sectionItems += OakListItem(
                title = TextConfig(OakText(R.string.generic_message), null),
                value = TextConfig(OakText(transaction.details?.swishInfo?.message), null)
            )
        }

        // Rows from here on come only from the RIX-INST details and appear after the core rows.
        if (detailsInfo != null) {
            // Each sender field is skipped when null or empty. Names, aliases and agents may wrap
            // over unlimited lines instead of being cut off.
            detailsInfo.debtor?.debtorName?.takeIf { it.isNotEmpty() }?.also { debtorName ->
                sectionItems += OakListItem(
                    title = TextConfig(OakText(R.string.senders_name), null),
                    value = TextConfig(OakText(debtorName), MaxLinesConfig(Int.MAX_VALUE))
                )
            }
            detailsInfo.debtor?.debtorAlias?.takeIf { it.isNotEmpty() }?.also { debtorAlias ->
                sectionItems += OakListItem(
                    title = TextConfig(OakText(R.string.senders_alias), null),
                    value = TextConfig(OakText(debtorAlias), MaxLinesConfig(Int.MAX_VALUE))
                )
            }
            detailsInfo.debtor?.debtorAgent?.takeIf { it.isNotEmpty() }?.also { debtorAgent ->
                sectionItems += OakListItem(
                    title = TextConfig(OakText(R.string.senders_reference_party), null),
                    value = TextConfig(OakText(debtorAgent), MaxLinesConfig(Int.MAX_VALUE))
                )
            }
            // Unlike the sender fields above, the country row is always shown, with an em dash
            // standing in for a null or empty value.
            val countryOfResidence = detailsInfo.debtor?.countryOfResidence.orEmpty().ifEmpty { "\u2014" }
            sectionItems += OakListItem(
                title = TextConfig(OakText(R.string.senders_bank_country), null),
                value = TextConfig(OakText(countryOfResidence), null)
            )

            // Built as its own list so the divider rules between the invoice and OCR blocks stay
            // together. Example: 3 invoices and 1 OCR give divider, "3 numbers" invoice row,
            // divider, single OCR row. 3 invoices and 2 OCR give divider, invoice row, divider,
            // OCR row, divider, so the two blocks share one divider. 1 invoice and 2 OCR give
            // invoice row, divider, OCR row, divider.
            val numberItems = buildList<Item> {
                val invoiceNumbers =
                    detailsInfo.remittanceInformation?.structuredRemittanceInformation?.invoiceNumbers
                val ocrNumbers =
                    detailsInfo.remittanceInformation?.structuredRemittanceInformation?.ocrNumbers
                // An empty list is treated like null and adds nothing. A single number is shown
                // inline, while several numbers collapse into one tappable count row.
                invoiceNumbers?.takeIf { it.isNotEmpty() }?.also { numbers ->
                    if (numbers.size > 1) {
                        addAll(
                            listOf(
                                OakFullBleedDividerItem(),
                                OakListItem(
                                    title = TextConfig(OakText(R.string.rix_inst_invoice_numbers), null),
                                    value = MaxTextConfig.create(
                                        OakText(ResourcesUtil.getString(R.string.rix_inst_item_number_count, numbers.size))
                                    ),
                                    onClick = { numberSelectionAction.onInvoiceNumbersClick(numbers) }
                                )
                            )
                        )
                        // The OCR block adds its own closing divider when it lists several numbers
                        if ((ocrNumbers?.size ?: 0) <= 1) {
                            add(OakFullBleedDividerItem())
                        }
                    } else {
                        add(
                            OakListItem(
                                title = TextConfig(OakText(R.string.rix_inst_invoice_number), null),
                                value = MaxTextConfig.create(OakText(numbers.first()))
                            )
                        )
                    }
                }
                // Mirrors the invoice logic. In the multi-number case it always closes with its
                // own divider, which the invoice block relies on to avoid doubling up.
                ocrNumbers?.takeIf { it.isNotEmpty() }?.also { numbers ->
                    if (numbers.size > 1) {
                        addAll(
                            listOf(
                                OakFullBleedDividerItem(),
                                OakListItem(
                                    title = TextConfig(OakText(R.string.rix_inst_ocr_numbers), null),
                                    value = MaxTextConfig.create(
                                        OakText(ResourcesUtil.getString(R.string.rix_inst_item_number_count, numbers.size))
                                    ),
                                    onClick = { numberSelectionAction.onOcrNumbersClick(numbers) }
                                ),
                                OakFullBleedDividerItem()
                            )
                        )
                    } else {
                        add(
                            OakListItem(
                                title = TextConfig(OakText(R.string.rix_inst_ocr_number), null),
                                value = MaxTextConfig.create(OakText(numbers.first()))
                            )
                        )
                    }
                }
            }
            // Appended after the sender rows and before the message, so numbers sit between sender
            // data and free text.
            sectionItems.addAll(numberItems)

            // Several unstructured remittance lines are shown one per line. A null or empty list
            // becomes an em dash, so the message row is always present.
            val message = detailsInfo.remittanceInformation?.unstructuredRemittanceInformation
                ?.joinToString("\n")
                .orEmpty()
                .ifEmpty { "\u2014" }
            sectionItems += OakListItem(
                title = TextConfig(OakText(R.string.generic_message), null),
                value = TextConfig(OakText(message), MaxLinesConfig(Int.MAX_VALUE))
            )

            val endToEndId = detailsInfo.endToEndId
            // With an end-to-end id, the value holds that id and the instruction id on two lines.
            // Otherwise it holds only the instruction id. The row is dropped when the result is
            // empty.
            val transactionId = if (!endToEndId.isNullOrEmpty()) {
                "${detailsInfo.endToEndId}\n${detailsInfo.instructionId.orEmpty()}"
            } else {
                detailsInfo.instructionId.orEmpty()
            }
            transactionId.takeIf { it.isNotEmpty() }?.also { id ->
                sectionItems += OakListItem(
                    title = TextConfig(OakText(R.string.transaction_id), null),
                    value = TextConfig(OakText(id), null)
                )
            }

            // Always shown, with an em dash when the RIX-INST amount or its currency is missing.
            val currency = detailsInfo.amount?.currency.orEmpty().ifEmpty { "\u2014" }
            sectionItems += OakListItem(
                title = TextConfig(OakText(R.string.currency), null),
                value = TextConfig(OakText(currency), null)
            )
        }

        // Closing spacer, added in every case so the section ends with the same bottom spacing
        // whether or not RIX-INST rows were added.
        sectionItems += OakSpaceItem(OakSpacingSize.TRIPLE)

        // Just add items to section here, only add once all info has been gathered
        update(sectionItems, true)
    }
}
