/*
 * Builds the fund list that pension advice screens show, as one Groupie Section that a subclass
 * adds to its adapter. buildFundSection reads fundItems, viewInfo and accountName from the shared
 * viewModel, so those must be set before it runs. Each fund row opens that fund's policy page
 * through showFundPolicyForFund. The total row and the account rows are added only in the cases
 * checked below.
 */
package se.belleto.calritix.feature.pensionadvice

import com.xwray.groupie.Group
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.Convert
import se.belleto.calritix.lib.advisorycommon.extensions.openLinkInBrowser
import se.belleto.calritix.lib.advisorycommon.model.FundItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakHeaderLabelItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSectionSummaryItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.ValueConfig
import se.belleto.calritix.ui.utils.OakText

abstract class PensionAdviceFundListFragment : PensionAdviceFragment() {

    /**
     * Returns a new Section on each call; showAccountDetails appends an account header and an
     * account-name row after the funds.
     */
    fun buildFundSection(showAccountDetails: Boolean): Section {
        val groupHeader: Group = OakHeaderLabelItem(
            getString(R.string.generic_advisory_recommended_fund_portfolio_fond),
            getString(R.string.generic_advisory_recommended_fund_portfolio_share)
        )

        val section = Section()
        val content = mutableListOf<Group>()

        // Rows follow the order of fundItems; an empty list leaves only the column labels plus any
        // optional rows.
        for (item: FundItem in viewModel.fundItems) {
            content += OakListItem(
                firstLineConfig = TextConfig(OakText(item.fundName), null),
                rightValueConfig = ValueConfig(
                    text = OakText(
                        getString(
                            R.string.generic_percent_format,
                            item.fundShareInPct?.let { Convert.decimalFormat.format(it) }
                        )
                    )
                ),
                onItemClick = { showFundPolicyForFund(item) },
            )
        }

        // The total row appears only for the exact string "Active". Null shares count as 0, so
        // shares of 60.0 and null total 60.0.
        if (viewModel.viewInfo?.activityPreference == "Active") {
            content += OakSectionSummaryItem(
                OakText(R.string.generic_advisory_recommended_fund_portfolio_total_text),
                OakText(
                    getString(
                        R.string.generic_percent_format,
                        Convert.decimalFormat.format(
                            viewModel.fundItems.sumOf { it.fundShareInPct ?: 0.0 }
                        )
                    )
                )
            )
        }

        if (showAccountDetails) {
            // The value is read once here, so a later change to accountName does not update a row
            // that is already built.
            val accountName = viewModel.accountName.value

            content += OakHeaderItem(title = OakText(R.string.generic_advisory_review_and_approve_account_details))

            content += OakListItem(
                firstLineConfig = TextConfig(OakText(R.string.generic_advisory_review_and_approve_account_name), null),
                rightValueConfig = ValueConfig(text = OakText(accountName))
            )
        }

        section.update(content, true)

        // Wrapping with a null header keeps the column labels directly above the inner section's
        // rows.
        return Section(null, listOf(groupHeader, section))
    }

    /** Opens the fact sheet of the fund [item] in the browser. */
    fun showFundPolicyForFund(item: FundItem) {
        openLinkInBrowser(item.policyUrl)
    }
}
