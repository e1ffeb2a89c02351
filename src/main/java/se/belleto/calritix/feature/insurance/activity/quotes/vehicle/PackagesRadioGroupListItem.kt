/*
 * Shows one radio button for each package that is offered, and marks the one whose name equals the
 * selected package. bind removes earlier buttons first, so binding a view again does not stack
 * duplicates.
 */
package se.belleto.calritix.feature.insurance.activity.quotes.vehicle

import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.insurance.model.Package
import se.belleto.calritix.feature.insurance.view.InsurancesConstViewListItem
import se.belleto.calritix.feature.insurance.view.addRadioButton
import se.belleto.calritix.ui.selection.OakRadioGroup

internal class PackagesRadioGroupListItem(
    private val packages: ArrayList<Package>,
    private val selectedPackage: String?,
    private val owner: InsuranceVehicleQuotesCoverageLevelFragment
) : InsurancesConstViewListItem(R.layout.list_item_insurances_detail_oak_radio_group) {

    override fun bind(viewHolder: ViewHolder, position: Int) {
        val rg = viewHolder.itemView as OakRadioGroup
        rg.internalRadioGroup.removeAllViews()
        packages.forEach { p ->
            // Only available packages and the one already chosen are offered
            if (p.available == true || p.name.equals(selectedPackage, ignoreCase = false)) {
                val selected = p.name.equals(selectedPackage, ignoreCase = false)
                val rb = rg.addRadioButton(p.name ?: "", selected)
                // No click listener is set when addRadioButton returns null.
                rb?.setOnClickListener(RadioButtonClickAction(owner, rb))
            }
        }
    }
}
