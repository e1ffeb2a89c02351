/*
 * Builds a fixed help sheet about direct debit payment from two string resources, a title and a
 * body text; it reads no state, so every build gives the same two rows.
 */
package se.belleto.calritix.feature.insurance.activity.quotes.vehicle2

import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.insurance.view.InsuranceBottomSheet
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakPageTitleItem
import se.belleto.calritix.ui.utils.OakText

class MoreAboutPaymentMethodBottomSheet : InsuranceBottomSheet() {

    override fun buildItems(): List<Any> {
        return buildList {
            add(OakPageTitleItem(OakText(R.string.spim_insurance_sign_up_direct_debit_help_link_title)))
            add(OakCopyTextItem(OakText(R.string.spim_insurance_sign_up_direct_debit_help_link_text)))
        }
    }

    companion object
}
