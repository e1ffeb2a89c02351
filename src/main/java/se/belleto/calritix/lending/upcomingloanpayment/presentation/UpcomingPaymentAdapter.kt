/*
 * Renders an upcoming loan invoice as a scrolling list built from fixed sections: a top spacer,
 * due date and remark rows, an expense breakdown with its total, and a link to the payment
 * details. Each new state rebuilds the rows and hands them to the Groupie sections, which diff
 * them against what they already hold. The details tap reaches the fragment through the injected
 * callback.
 */
package se.belleto.calritix.lending.upcomingloanpayment.presentation

import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.cards.blockandreplace.ListItemUtils
import se.belleto.calritix.common.mvvm.BaseScrollViewAdapter
import se.belleto.calritix.lending.util.extensions.withAccessibility
import se.belleto.calritix.lib.accessibility.oak.MaxTextConfig
import se.belleto.calritix.lib.accessibility.oak.MaxValueConfig
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSectionSummaryItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText
import textconfig.TextConfigFactory

class UpcomingPaymentAdapter(
    private val onDetailsClick: () -> Unit
) : BaseScrollViewAdapter<UpcomingLoanPaymentState>() {

    private val detailsSection: Section = Section()
    private val expensesSection: Section = Section()
    private val actionSection: Section = Section()

    init {
        // The order set here fixes the on-screen order, and later updates only change each
        // section's content.
        sections = (listOf(OakSpaceItem(OakSpacingSize.DEFAULT), detailsSection, expensesSection, actionSection))
    }

    override fun updateState(state: UpcomingLoanPaymentState) {
        val invoice = state.invoice

        // Details section
        val detailsItems = listOf(
            OakListItem(
                firstLineConfig = TextConfigFactory.fromResId(R.string.loan_transactions_due_date),
                rightValueConfig = ListItemUtils.createValueConfig(invoice.dueDate)
            ),
            OakListItem(
                firstLineConfig = TextConfigFactory.fromResId(R.string.loan_transactions_remark),
                rightValueConfig = ListItemUtils.createValueConfig(invoice.remark)
            )
        )
        // The true flag asks Groupie to detect moved items while diffing.
        detailsSection.update(detailsItems, true)

        // Expenses section
        val totalAmount = invoice.totalAmount
        val expenses = invoice.expenses

        // With no expenses the section is not updated, so it keeps whatever rows an earlier state
        // gave it, which is nothing at first.
        if (expenses.isNotEmpty()) {

            // A missing amount on an expense passes null into the text instead of skipping the
            // row.
            val expensesItems = expenses.map {
                OakListItem(
                    firstLineConfig = MaxTextConfig(OakText(it.description)),
                    rightValueConfig = MaxValueConfig(
                        OakText(
                            it.amount
                                ?.amount
                        )
                    )
                )
                    .withAccessibility()
            }

            // The total sits above the lines: with two expenses the section holds the summary row
            // and then both expense rows, three items in all.
            val totalRows = listOf(
                OakSectionSummaryItem(
                    label = OakText(R.string.loan_transactions_total),
                    value = OakText(
                        totalAmount
                            ?.amount
                    )
                )
                    .withAccessibility()
            )

            expensesSection.update(totalRows + expensesItems, true)
        }

        // Action section
        val actionItems = listOf(
            OakSpaceItem(OakSpacingSize.DOUBLE),
            OakListItem(
                leftDrawable = R.drawable.oak_ic_documents,
                firstLineConfig = TextConfigFactory.fromResId(R.string.loan_payment_details_title),
                onItemClick = { onDetailsClick() }
            )
        )

        actionSection.update(actionItems, true)
    }
}
