/*
 * Builds the costs-and-charges entry for a trading screen's list and gathers the cumulative-effect
 * texts of a CostAndCharges model. The section holds a PDF-icon list item wired to the caller's
 * click handler, followed by a full-width divider.
 */
package se.belleto.calritix.feature.savingsinvestments.securities.trading.extensions

import com.xwray.groupie.Section

import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.savingsinvestments.tde.model.securities.CostAndCharges
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText

fun createCostsAndChargesSection(
  onClick: () -> Unit
): Section = Section().apply {
  // Replaces the section's contents with exactly these two items, so calling it again does not add
  // duplicates.
  this.update(
    listOf(
      OakListItem(
        leadingIcon = R.drawable.oak_ic_pdf,
        primaryText = TextConfig(OakText(resId = R.string.trading_confirmation_cost_and_fees), null),
        clickListener = onClick
      ),
      OakFullBleedDividerItem()
    ),
    true
  )
}

fun CostAndCharges.getCumulativeEffectTexts(): ArrayList<String> {
  // Order is fixed as costs, charges, then ongoing charges, and missing parts are dropped. For
  // example, if only charges has a text the list has one element, and if all three are null it is
  // empty.
  return arrayOf(costs?.cumulativeEffectText, charges?.cumulativeEffectText, ongoingCharges?.cumulativeEffectText)
    .filterNotNullTo(ArrayList())
}
