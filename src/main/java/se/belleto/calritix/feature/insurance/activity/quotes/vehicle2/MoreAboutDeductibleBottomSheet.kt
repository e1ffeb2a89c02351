/*
 * Shows a single fixed header and help text about the damage deductible, built from string
 * resources alone with no view model or state, so the sheet's content never varies.
 */
package se.belleto.calritix.feature.insurance.activity.quotes.vehicle2

import com.xwray.groupie.Item
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.insurance.view.InsuranceBottomSheet
import se.belleto.calritix.ui.listitems.OakHeaderCopyItem
import se.belleto.calritix.ui.utils.OakText

class MoreAboutDeductibleBottomSheet : InsuranceBottomSheet() {

    override fun createItems(): List<Item<*>> {
        return buildList {
            add(
                OakHeaderCopyItem(
                    headerText = OakText(R.string.sni_insurance_sign_up_vehicle_about_damage_deductible),
                    copyText = OakText(R.string.sni_insurance_sign_up_vehicle_about_damage_deductible_help_text),
                )
            )
        }
    }

    companion object
}
