/*
 * Holds one fixed summary row whose left title is the "left to distribute" string and whose right
 * title is the generic percent format string, both read when the section is built.
 */
package se.belleto.calritix.feature.fundTrade.ui.item

import com.xwray.groupie.Section

import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.feature.fundTrade.extentions.toOakText
import se.belleto.calritix.ui.listitems.OakSectionSummaryItem

internal class SummarySection : Section() {
    private val summaryItem = OakSectionSummaryItem(
        leftTitle = ResourcesUtil.getString(R.string.fund_trade_switch_fund_distribution_left_to_distribute).toOakText(),
        rightTitle = ResourcesUtil.getString(R.string.generic_percent_format).toOakText()
    )

    init {
        add(summaryItem)
    }
}
