/*
 * Renders each EvtaRenInternalStep2State the view model emits into the preliminary-tax fragment.
 * It first swaps the loading indicator against the list, then rebuilds the fragment's
 * preliminaryTaxSection with one block per tax item. The binding and section are read from the
 * fragment on each emission, and the amount rows are built by the fragment's createAmountItem.
 */
package se.belleto.calritix.feature.evtaren.udf.ui.internal

import android.view.View.GONE
import android.view.View.VISIBLE
import com.xwray.groupie.Item
import kotlinx.coroutines.flow.FlowCollector
import se.sparbankerna.calritix.R
import se.belleto.calritix.savingsinvestments.extensions.formatAmount
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.OakSubHeaderItem
import se.belleto.calritix.ui.utils.OakText

internal class PreliminaryTaxCollector(
    private val fragment: TransferHoldingInternalPreliminaryTaxFragment
) : FlowCollector<EvtaRenInternalStep2State> {

    override suspend fun emit(state: EvtaRenInternalStep2State) {
        val binding = fragment.binding
        val preliminaryTaxSection = fragment.preliminaryTaxSection

        // The binding is null once the view is destroyed; the visibility changes are then skipped,
        // but the section is still rebuilt.
        binding?.loadingIndicator?.setVisibility(if (state.isLoading) VISIBLE else GONE)
        binding?.recyclerView?.setVisibility(if (!state.isLoading) VISIBLE else GONE)
        // The section is cleared first so each emission replaces the earlier rows instead of
        // adding to them. An empty list leaves only the fragment's fixed header.
        preliminaryTaxSection.clear()
        state.preliminaryTaxItems.forEach { capitalGainsTaxData ->
            val items = mutableListOf<Item<*>>()
            items.add(OakSpaceItem(OakSpacingSize.DEFAULT))
            items.add(
                OakSubHeaderItem(
                    OakText(
                        text = capitalGainsTaxData.header.text
                    )
                )
            )
            // A block shows either a single capital-loss row, or a capital-gain row followed by a
            // tax row. Each block is therefore three or four items long, counting the spacer and
            // subheader.
            if (capitalGainsTaxData.preliminaryCapitalLoss != null) {
                items.add(fragment.createAmountItem(
                    headerRes = R.string.transfer_holdings_internal_preliminary_tax_preliminary_capital_loss,
                    amount = capitalGainsTaxData.preliminaryCapitalLoss.formatAmount()
                ))
            } else {
                items.add(fragment.createAmountItem(
                    headerRes = R.string.transfer_holdings_internal_preliminary_tax_capital_gain,
                    amount = capitalGainsTaxData.capitalGain.formatAmount()
                ))
                items.add(fragment.createAmountItem(
                    headerRes = R.string.transfer_holdings_internal_preliminary_tax_preliminary_tax,
                    amount = capitalGainsTaxData.preliminaryTax.formatAmount()
                ))
            }

            preliminaryTaxSection.addAll(items)
        }
    }

}
