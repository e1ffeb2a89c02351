/*
 * Builds the list items of a sustainability summary: one dense row titled with the content's
 * title, with a subtitle picked by hasPreferences, and one dense row giving the preference level,
 * each followed by a default space. Both builders are companion functions that return new item
 * lists, so the section itself adds no items.
 */
package se.belleto.calritix.feature.advisory.customerInventory.udf.section

import com.xwray.groupie.Item
import com.xwray.groupie.Section

import se.sparbankerna.calritix.R
import se.belleto.calritix.common.extensions.toText
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.feature.advisory.customerInventory.domian.model.SustainabilityContent
import se.belleto.calritix.feature.advisory.customerInventory.domian.model.SustainabilityContentLevel
import se.belleto.calritix.savingsinvestments.extensions.toOakTextOrEmpty
import se.belleto.calritix.ui.listitems.OakDenseListItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize

class ESGSummarySection : Section() {

    companion object {
        fun createSummaryItems(content: SustainabilityContent): List<Item<*>> {
            // The subtitle is resolved to a string through ResourcesUtil first and then turned
            // into text: the yes string when hasPreferences is true, otherwise the no-preferences
            // string.
            val yesOrNo = ResourcesUtil.getString(
                if (content.hasPreferences) {
                    R.string.generic_yes
                } else {
                    R.string.sni_advisory_data_esg_summary_no_preferences
                }
            ).toText()
            return listOf(
                OakDenseListItem(
                    title = content.title.toOakTextOrEmpty(),
                    subtitle = yesOrNo
                ),
                OakSpaceItem(OakSpacingSize.DEFAULT)
            )
        }

        /**
         * Title is the fixed preferences label; subtitle is the text of level.value.
         */
        fun createPreferencesItems(level: SustainabilityContentLevel): List<Item<*>> {
            return listOf(
            OakDenseListItem(
                title = R.string.sni_advisory_data_esg_summary_preferences_label.toOakTextOrEmpty(),
                subtitle = level.value.text.toOakTextOrEmpty()
            ),
            OakSpaceItem(OakSpacingSize.DEFAULT)
            )
        }
    }
}
