/*
 * Bottom sheet showing one heading and one explanatory paragraph about the insurance depot.
 * getItems builds a new two-item list on each call, and the sheet has no arguments or tracking.
 */
package se.belleto.calritix.feature.pensionprivate.holdings.fragment.details.overview

import com.xwray.groupie.Item

import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.dialog.OakBottomSheet
import se.belleto.calritix.ui.listitems.OakBodyHeaderItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.utils.OakText

class InsuranceDepotBottomSheet : OakBottomSheet() {

    override fun getItems(): List<Item<*>> {
        return listOf(
            OakBodyHeaderItem(OakText(R.string.pension_portfolio_change_allocation_insurance_depot_title)),
            OakCopyTextItem(
                text = OakText(R.string.pension_portfolio_change_allocation_insurance_depot)
            )
        )
    }
}
