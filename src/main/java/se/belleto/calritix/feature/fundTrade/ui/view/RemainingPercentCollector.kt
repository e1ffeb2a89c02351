/*
 * Shows each remaining-percent string in the summary: the value is formatted with
 * generic_percent_format and set as the label on a copy of the summary item, keeping its other
 * fields.
 */
package se.belleto.calritix.feature.fundTrade.ui.view

import kotlinx.coroutines.flow.FlowCollector
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.feature.fundTrade.extentions.toOakText
import se.belleto.calritix.feature.fundTrade.ui.item.SummarySection

internal class RemainingPercentCollector(private val section: SummarySection) : FlowCollector<String> {
  override suspend fun emit(value: String) {
    section.update(listOf(section.summaryItem.copy(label = ResourcesUtil.getFormattedString(R.string.generic_percent_format, value).toOakText())), true)
  }
}
