/*
 * Shows four rows of cumulative cost figures (amount before fees, amount after fees, total fees,
 * provision) taken from one cumulative effect in the trade info's cost and charges. The
 * constructor builds the rows once, and buildCostRows can be called again after marketTimePosition
 * changes to pick another effect. Each rebuild replaces the section's whole contents through
 * update.
 */
package se.belleto.calritix.feature.savingsinvestments.funds.trading.sections

import com.xwray.groupie.Group
import com.xwray.groupie.Section

import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.feature.savingsinvestments.tde.model.funds.CumulativeEffect
import se.belleto.calritix.feature.savingsinvestments.tde.service.FundMarketInfoTradeInfoResponse
import se.belleto.calritix.ui.listitems.OakDenseListItem
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.OakTextConfig
import se.belleto.calritix.ui.listitems.ValueTextConfig

/**
 * tradeInfo may be null; every row is still built and shows its format string with empty values.
 */
internal class CostAndChargesItemSection(val tradeInfo: FundMarketInfoTradeInfoResponse?) : Section() {

    // Selects which cumulative effect of the cost and charges is shown
    var marketTimePosition: Int? = 0

    /**
     * marketTimePosition is declared above this block, so it is already 0 here and the first build
     * always uses cumulative0.
     */
    init {
        buildCostRows()
    }

    fun buildCostRows() {
        val items = mutableListOf<Group>()
        // Only 1 and 2 pick their own effects; 0, null or any other value such as 3 falls back to
        // cumulative0.
        val cumulative: CumulativeEffect? = when (marketTimePosition) {
            1 -> tradeInfo?.costAndCharges?.cumulative1
            2 -> tradeInfo?.costAndCharges?.cumulative2
            else -> tradeInfo?.costAndCharges?.cumulative0
        }
        // A missing effect or amount passes an empty string into the amount format, so the row
        // stays in place instead of being dropped.
        items += OakDenseListItem(
            OakTextConfig(OakText(R.string.sni_fund_cumulative_cost_page_before_fees)),
            ValueTextConfig(OakTextConfig(OakText(ResourcesUtil.getString(R.string.generic_amount_format, cumulative?.amount ?: "")))),
        )
        items += OakDenseListItem(
            OakTextConfig(OakText(R.string.sni_fund_cumulative_cost_page_after_fees)),
            ValueTextConfig(OakTextConfig(OakText(ResourcesUtil.getString(R.string.generic_amount_format, cumulative?.amountAfterFees ?: "")))),
        )
        // The total fees and provision rows fill one format string with two arguments, the amount
        // and then the percentage.
        items += OakDenseListItem(
            OakTextConfig(OakText(R.string.sni_fund_cumulative_cost_page_total_fees)),
            ValueTextConfig(OakTextConfig(OakText(
                ResourcesUtil.getString(
                    R.string.sni_general_amount_and_percentage_in_brackets,
                    cumulative?.totalFeesAmount ?: "",
                    cumulative?.totalFeesPercent ?: "",
                ),
            ))),
        )
        items += OakDenseListItem(
            OakTextConfig(OakText(R.string.sni_fund_cumulative_cost_page_provision)),
            ValueTextConfig(OakTextConfig(OakText(
                ResourcesUtil.getString(
                    R.string.sni_general_amount_and_percentage_in_brackets,
                    cumulative?.provisionAmount ?: "",
                    cumulative?.provisionPercent ?: "",
                ),
            ))),
        )
        // update swaps the old row list for this one; the true argument asks Groupie to detect
        // moved items while diffing.
        update(items, true)
    }
}
