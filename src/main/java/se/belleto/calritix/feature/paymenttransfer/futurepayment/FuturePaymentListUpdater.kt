/*
 * Builds the future-payments list from data pushed in through invoke. The mode chosen at
 * construction picks between two shapes. Mode 0 turns each FuturePaymentOverViewData into its own
 * OakSection: a spacer, an account header, one row per transfer and a closing account-sum line. It
 * then hands the whole list to the target section and scrolls the fragment's list back to the top.
 * Any other mode puts a single overview total into the section and then calls
 * fragment.onTotalShown.
 */
package se.belleto.calritix.feature.paymenttransfer.futurepayment

import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.extensions.setItem
import se.belleto.calritix.feature.paymenttransfer.accessibility.AccountAccessibilityPattern
import se.belleto.calritix.feature.paymenttransfer.futurepayment.model.FuturePaymentOverViewData
import se.belleto.calritix.feature.paymenttransfer.util.formatDateWithRecurrence
import se.belleto.calritix.lib.accessibility.screenreader.AccessibilityPrefix
import se.belleto.calritix.lib.accessibility.screenreader.ContentDescription
import se.belleto.calritix.paymenttransfer.util.PaymentTransferUtil
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakOverviewSummaryItem
import se.belleto.calritix.ui.listitems.OakSectionSummaryItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.ValueConfig
import se.belleto.calritix.ui.listitems.table.MaxLinesConfig
import se.belleto.calritix.ui.listsections.OakSection
import se.belleto.calritix.ui.utils.OakText

/**
 * Acts as a plain (Any?) -> Unit callback, so it can be passed wherever a function is expected.
 * Its mode decides how invoke casts the incoming value: to a list of FuturePaymentOverViewData for
 * mode 0, and to a String otherwise.
 */
class FuturePaymentListUpdater(
    val section: OakSection,
    val fragment: FuturePaymentListFragment,
    val mode: Int
) : (Any?) -> Unit {
    // Mode 0 renders the future payments grouped per account, any other mode renders the total.
    override fun invoke(data: Any?) {
        when (mode) {
            // The cast needs a List, or it throws. An empty list builds no account sections, but
            // update and scrollToPosition(0) still run.
            0 -> {
                (data as List<FuturePaymentOverViewData>).map { futurePaymentResponse ->
                    val headerInfiniteSection = OakSection(OakSpaceItem(size = OakSpacingSize.TRIPLE))

                    // The visual title joins name and number with a comma. The content description
                    // puts the name and the CLEARING_AND_ACCOUNT_NUMBER-prefixed number on
                    // separate lines, and a null name becomes an empty string there.
                    headerInfiniteSection.add(
                        OakHeaderItem(
                            title = OakText("${futurePaymentResponse.account?.name}, ${futurePaymentResponse.account?.fullyFormattedNumber}"),
                            contentDescription = OakText(
                                "\n                    ${futurePaymentResponse.account?.name ?: ""}\n                    ${
                                    futurePaymentResponse.account?.fullyFormattedNumber?.let {
                                        ContentDescription.formatWithPrefix(
                                            it,
                                            AccessibilityPrefix.CLEARING_AND_ACCOUNT_NUMBER
                                        )
                                    }
                                }\n                "
                            )
                        )
                    )
                    headerInfiniteSection.add(OakFullBleedDividerItem())
                    // Each transfer becomes its own headerless Section of a row plus a divider,
                    // kept in the order of futurePaymentResponse.transfers.
                    // fragment.prepareListItem is called once per transfer, before that row's
                    // values are built.
                    val sectionList = futurePaymentResponse.transfers.map { data ->
                        fragment.prepareListItem()
                        val transferType = data.type
                        // PAYMENT rows show the payee, and TRANSFER rows show the transfer's
                        // toAccount as the counterpart. Any other type gets two empty strings, so
                        // its first and second lines are blank. A null payee or transfer gives
                        // null title and subtitle.
                        val (title: String?, subtitle: String?) = when (transferType) {
                            "PAYMENT" -> {
                                val payee = data.payee
                                Pair(payee?.name, payee?.fullyFormattedNumber)
                            }

                            "TRANSFER" -> {
                                val transfer = data.transfer
                                val payer = transfer?.toAccount
                                Pair(payer?.name, payer?.fullyFormattedNumber)
                            }

                            else -> Pair("", "")
                        }
                        // date stays null when the fragment has no context. OakText(date) and
                        // date.orEmpty() further down then carry no date.
                        val date = fragment.context?.let {
                            it.formatDateWithRecurrence(
                                data.transferDate,
                                data.frequency,
                                PaymentTransferUtil.isRecurring(data)
                            )
                        }

                        // The same negative format string is reused for the account total at the
                        // end of the block, so the rows and the sum read alike.
                        val amount = fragment.getString(R.string.generic_negative_amount_no_currency_format, data.amount)
                        // MaxLinesConfig(Int.MAX_VALUE) lets long names, numbers and dates wrap
                        // fully instead of being cut to a fixed number of lines.
                        val titleData = TextConfig(OakText(title), maxLines = MaxLinesConfig(Int.MAX_VALUE))
                        val subtitleData = TextConfig(OakText(subtitle), maxLines = MaxLinesConfig(Int.MAX_VALUE))
                        val valueData = TextConfig(OakText(date), maxLines = MaxLinesConfig(Int.MAX_VALUE))
                        val value = ValueConfig(text = OakText(amount))

                        // A null subtitle is checked as an empty string. A value that does not
                        // match accountNumberRegex gets the clearing-and-account prefix for the
                        // screen reader, while a matching value is read unchanged.
                        val accountNumber = subtitle.orEmpty().let {
                            if (!AccountAccessibilityPattern.accountNumberRegex.matches(it)) {
                                ContentDescription.formatWithPrefix(it, AccessibilityPrefix.CLEARING_AND_ACCOUNT_NUMBER)
                            } else {
                                it
                            }
                        }
                        // Spoken order is title, account number, amount with the AMOUNT prefix,
                        // then date, each on its own line. Missing title or date contribute empty
                        // lines rather than being skipped.
                        val contentDescription = buildString {
                            append("\n                        ")
                            append(title.orEmpty())
                            append("\n                        ")
                            append(accountNumber)
                            append("\n                        ")
                            append(ContentDescription.formatWithPrefix(amount, AccessibilityPrefix.AMOUNT))
                            append("\n                        ")
                            append(date.orEmpty())
                            append("\n                    ")
                        }

                        Section(
                            null,
                            listOf(
                                OakListItem(
                                    firstLineConfig = titleData,
                                    secondLineConfig = subtitleData,
                                    thirdLineConfig = valueData,
                                    rightValueConfig = value,
                                    contentDescription = OakText(contentDescription),
                                    onItemClick = TransferClickListener(fragment, futurePaymentResponse, data)
                                ),
                                OakFullBleedDividerItem()
                            )
                        )
                    }
                    headerInfiniteSection.addAll(sectionList)
                    // The sum row comes after all transfer rows and uses the response's own total,
                    // not a sum computed here.
                    headerInfiniteSection.add(OakSectionSummaryItem(label = OakText(R.string.ptr_account_sum),
                        value = OakText(fragment.getString(R.string.generic_negative_amount_no_currency_format, futurePaymentResponse.total)))
                    )
                    headerInfiniteSection
                }.let {
                    // The built per-account sections go to the target section in one update call.
                    // The scroll then returns the list to its first item.
                    section.update(it, true)
                    fragment.binding?.recyclerView?.scrollToPosition(0)
                }
            }

            else -> {
                // Here data must be a String. The minus sign is put in front of the whole
                // formatted amount text, and onTotalShown is called only after the item has been
                // set.
                section.setItem(OakOverviewSummaryItem(
                    label = OakText(R.string.generic_total),
                    value = OakText("-${fragment.getString(R.string.generic_amount_format, data as String)}")
                ))
                fragment.onTotalShown()
            }
        }
    }
}
