/*
 * Builds the deposits-and-payouts block of the pension details list as groupie items. A spacer, a
 * header and a deposits sub-header always appear, followed by one row for each non-null
 * AndromedaAmount. amountItem formats each amount with toSpannedAmountDefaults and returns null
 * for a missing amount. Both builders then strip those nulls with filterNotNull.
 * createYieldTaxItems is a separate builder for the yield-tax rows.
 */
package se.belleto.calritix.feature.pensionprivate.holdings.fragment.details.portfoliodetails

import androidx.annotation.StringRes

import com.xwray.groupie.Item
import com.xwray.groupie.Section

import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.pensionprivate.common.extension.toSpannedAmountDefaults
import se.belleto.calritix.feature.pensionprivate.holdings.model.AndromedaAmount
import se.belleto.calritix.lib.accessibility.oak.MaxValueConfig
import se.belleto.calritix.savingsinvestments.extensions.withFormattedDescription
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.OakSubHeaderItem
import se.belleto.calritix.ui.utils.OakText
import textconfig.TextConfigFactory.fromResId

internal class DepositsAndPayoutSection : Section() {

    companion object {

        /**
         * Example: if yearlyDeposit is present and the other two are null, the result has four
         * items: spacer, header, sub-header and the yearly row. If all three are null, only the
         * three fixed items remain.
         */
        fun buildItems(
            yearlyDeposit: AndromedaAmount?,
            totalDeposits: AndromedaAmount?,
            totalTransferred: AndromedaAmount?,
        ): List<Item<*>> =buildList<Item<*>?> {
            // The fixed items are added unconditionally, so the header shows even when every
            // amount is missing.
            add(OakSpaceItem(size = OakSpacingSize.DOUBLE))
            add(
                OakHeaderItem(
                    title = OakText(R.string.pension_portfolio_deposits_and_payouts)
                )
            )
            add(OakSubHeaderItem(value = OakText(R.string.pension_portfolio_deposits)))
            add(amountItem(R.string.pension_portfolio_yearly_deposits, yearlyDeposit))
            add(amountItem(R.string.pension_portfolio_total_deposits, totalDeposits))
            add(amountItem(R.string.pension_portfolio_total_transferred_capital, totalTransferred))
        }.filterNotNull()

        /**
         * Null in gives null out, which lets the builders drop the row. Otherwise the title sits
         * on the first line and the formatted amount is the right-hand value, with
         * withFormattedDescription applied.
         */
        fun amountItem(@StringRes titleRes: Int, andromedaAmount: AndromedaAmount?): Item<*>? {
            return andromedaAmount?.let {
                OakListItem(
                    firstLineConfig = fromResId(titleRes),
                    rightValueConfig = MaxValueConfig(
                        OakText(andromedaAmount.toSpannedAmountDefaults(2, false))
                    )
                ).withFormattedDescription()
            }
        }

        fun createYieldTaxItems(
            absoluteYieldTax: AndromedaAmount?,
            yieldTaxValueAfterReturnCapitalViaInsurance: AndromedaAmount?
        ):  List<Item<*>> =
            buildList<Item<*>?> {
                // This guard keeps the sub-header from standing alone. If both amounts are null
                // the result is empty. If only absoluteYieldTax is set, the result is two items:
                // the sub-header and that row.
                if (absoluteYieldTax != null || yieldTaxValueAfterReturnCapitalViaInsurance != null) {
                    add(
                        OakSubHeaderItem(
                            value = OakText(R.string.pension_portfolio_yield_tax_header)
                        )
                    )
                    add(amountItem(R.string.pension_portfolio_yield_tax_not_paid_out, absoluteYieldTax))
                    add(amountItem(R.string.pension_portfolio_yield_tax_value_after_return, yieldTaxValueAfterReturnCapitalViaInsurance))
                }
            }.filterNotNull()
    }
}
