/*
 * Fills a help bottom sheet for one corporate action type with a header and a copy text, both
 * chosen together as a pair of string resources.
 */
package se.belleto.calritix.feature.corporateaction.fragment

import com.xwray.groupie.Item
import se.sparbankerna.calritix.R
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.eti.CorporateActionType
import se.belleto.calritix.ui.dialog.OakBottomSheet
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.utils.OakText

class CorporateActionHelpBottomSheet(
    private val corporateActionType: CorporateActionType
): OakBottomSheet() {

    override fun getItems(): List<Item<*>> {
        // The when has no else, so each CorporateActionType value needs a pair here; takeover and
        // tender share the answering help, while rights exercise gets the oversubscription help.
        val (header, help) = when (corporateActionType) {
            CorporateActionType.TAKEOVER, CorporateActionType.TENDER -> R.string.corporate_action_how_should_i_answer_title to R.string.corporate_action_how_should_i_answer_copy
            CorporateActionType.RIGHTS_EXERCISE -> R.string.corporate_action_what_is_oversubscribe to R.string.corporate_action_oversubscribe_help_copy
        }

        // The header comes first, then the copy text, in display order.
        return listOf(
            OakHeaderItem(header),
            OakCopyTextItem(OakText(help))
        )
    }
}
