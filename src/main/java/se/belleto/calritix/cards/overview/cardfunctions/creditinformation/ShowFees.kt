/*
 * Replaces the fee section with an interest-rate row, which shows the rate date on its second
 * line, and a yearly-fee row whose amount is formatted through the amount_format_kr string, with
 * dividers before, between and after them.
 */
package se.belleto.calritix.cards.overview.cardfunctions.creditinformation

import se.sparbankerna.calritix.R
import se.belleto.calritix.cards.common.model.api.CreditCardFeesResponse
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.ValueConfig
import se.belleto.calritix.ui.utils.OakText

internal fun CreditInformationFragment.showFees(response: CreditCardFeesResponse) {

    // The whole list is replaced on each call, and the fragment calls this only with non-null fees
    // because of its mapNotNull.
    feesSection.update(
        listOf(
            OakFullBleedDividerItem(),
            OakListItem(
                firstLineConfig = TextConfig(OakText(R.string.credit_card_interest_rate), null),
                secondLineConfig = TextConfig(OakText(response.personalFeeDate), null),
                rightValueConfig = ValueConfig(
                    OakText(response.personalYearlyInterest)
                )
            ),
            OakFullBleedDividerItem(),
            OakListItem(
                firstLineConfig = TextConfig(OakText(R.string.card_yearly_fee), null),
                rightValueConfig = ValueConfig(
                    OakText(
                        getString(R.string.amount_format_kr, response.personalYearlyFee.formattedAmount)
                    )
                )
            ),
            OakFullBleedDividerItem()
        )
    )
}
