/*
 * Builds the transaction section from the screen state. It shows a header, then either a
 * no-transactions message or a list: reserved amounts under their own subheader, followed by
 * booked transactions grouped under month-and-year subheaders. When the state marks transactions
 * as not visible, the function returns without updating, so whatever the section last showed stays
 * on screen.
 */
package se.belleto.calritix.cards.overview.cardfunctions.creditinformation

import se.sparbankerna.calritix.R
import se.belleto.calritix.cards.view.oakcomponentsitems.CardSubHeaderItem
import se.belleto.calritix.common.util.Convert
import se.belleto.calritix.common.util.DateUtil
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakHeaderActionItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.OakSubHeaderItem
import se.belleto.calritix.ui.utils.OakText
import java.util.Calendar
import java.util.Date

internal fun CreditInformationFragment.showTransactions(uiState: CreditInformationUiState) {

    // requireContext throws if the fragment is detached; the context is needed to resolve month
    // names.
    val context = requireContext()
    val transactionState = uiState.transactionState
    val transactions = transactionState.transactions
    val reservedAmounts = transactionState.reservedAmounts

    // An invisible state leaves the section untouched rather than clearing it.
    if (!transactionState.visible) {
        return
    }

    with(transactionsSection) {

        update(
            buildList {

                // The dispute action appears only when there are booked transactions; reserved
                // amounts alone give a plain header. A click goes through triggerClick into the
                // callback the fragment gave the section, which navigates to the dispute screen.
                if (transactions.isNotEmpty()) {
                    add(
                        OakHeaderActionItem(
                            headerText = OakText(R.string.credit_card_transactions),
                            actionText = OakText(R.string.create_dispute),
                            onClickListener = {
                                this@with.triggerClick(
                                    TransactionListItemAction.CreateDispute)
                            },
                        )
                    )
                } else {
                    add(OakHeaderItem(title = OakText(R.string.credit_card_transactions)))
                }

                // Only when both lists are empty are the spacer and the no-transactions text
                // shown.
                if (transactions.isEmpty() && reservedAmounts.isEmpty()) {
                    add(
                        OakSpaceItem(
                            size = OakSpacingSize.DOUBLE
                        )
                    )
                    add(
                        OakCopyTextItem(
                            text = OakText(R.string.credit_card_no_transactions),
                        )
                    )
                } else {
                    if (reservedAmounts.isNotEmpty()) {
                        add(
                            CardSubHeaderItem(
                                title = OakText(R.string.credit_card_reserved_amounts),
                            )
                        )

                        // Reserved amounts are listed without dividers or month headers.
                        addAll(
                            reservedAmounts.map {
                                it.toTransactionItem()
                            }
                        )
                    }

                    if (transactions.isNotEmpty()) {

                        // Seeded at epoch time, so the first transaction gets a header unless it
                        // falls in the epoch's month.
                        var lastMonth =
                            Calendar.getInstance().apply { time = Date(0) }

                        addAll(
                            buildList {

                                transactions.forEach { transaction ->

                                    // A month header precedes the first transaction of every new month
                                    val transactionDate = DateUtil.toCalendar(transaction.date)
                                    // Both year and month are compared, so the same month in a
                                    // different year still starts a new group. Grouping relies on
                                    // the list's order: months A, A, B give two headers, while A,
                                    // B, A give three.
                                    if (transactionDate.get(Calendar.YEAR) != lastMonth.get(Calendar.YEAR) ||
                                        transactionDate.get(Calendar.MONTH) != lastMonth.get(Calendar.MONTH)
                                    ) {
                                        val calendar = DateUtil.toCalendar(transaction.date)
                                        // The header text joins the month name from Convert and
                                        // the year with a space.
                                        val monthName = Convert.monthName(
                                            calendar.get(Calendar.MONTH),
                                            context
                                        )
                                        val year = calendar.get(Calendar.YEAR)

                                        add(
                                            OakSubHeaderItem(OakText("$monthName $year"))
                                        )

                                        add(OakFullBleedDividerItem())

                                        // lastMonth moves only when a header is added, so later
                                        // transactions in the same month add no header.
                                        lastMonth = DateUtil.toCalendar(transaction.date)
                                    }

                                    // Every transaction is followed by a divider, so the section
                                    // ends with a divider after its last transaction.
                                    add(transaction.toTransactionItem())
                                    add(OakFullBleedDividerItem())
                                }
                            }
                        )
                    }
                }
            },
        )
    }
}
