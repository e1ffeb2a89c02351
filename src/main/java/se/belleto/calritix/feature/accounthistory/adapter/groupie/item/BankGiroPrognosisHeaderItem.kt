/*
 * Renders the help-text header row of the bank giro prognosis list as a Groupie item whose id the
 * caller supplies.
 */
package se.belleto.calritix.feature.accounthistory.adapter.groupie.item

import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.annotation.LocalUiComponent
import se.belleto.calritix.uicomponent.BelletoHelpAreaHost

@LocalUiComponent
class BankGiroPrognosisHeaderItem(id: Long) : Item<ViewHolder>(id) {
    /**
     * Finds the help-area host in the inflated layout and sets its text from a fixed string
     * resource, so every bind shows the same text and position is ignored.
     */
    override fun bind(viewHolder: ViewHolder, position: Int) {
        viewHolder.itemView.findViewById<BelletoHelpAreaHost>(R.id.list_item_account_activity_bankgiro_prognosis_help_area_text)
            .setHelpAreaText(R.string.account_bankgiro_prognosis_list_header_help_text)
    }

    override fun getLayout(): Int = R.layout.list_item_account_activity_bankgiro_prognosis_header

    companion object {
        const val defaultValue = 0
    }
}
