/*
 * Shows open corporate actions as a horizontal card carousel below a default space, replacing the
 * section content on each addCorporateActions call. Actions whose hasResponded is true are
 * dropped. Each remaining card shows the action's title and last application day, and both its
 * button and the card itself pass that action to callback.
 */
package se.belleto.calritix.savingsinvestments.groupie

import com.xwray.groupie.Item
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.eti.CorporateAction
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText

class HoldingsCorporateActionsSection(
    private val callback: (CorporateAction) -> Unit
) : Section() {

    /**
     * An empty list, or one where every action has responded, still adds the space and an empty
     * carousel.
     */
    fun addCorporateActions(corporateActions: List<CorporateAction>) {
        val corporateActionCards = corporateActions
            .filterNot(CorporateAction::hasResponded)
            .map { action ->
                HorizontalCardData(
                    title = OakText(action.title),
                    content = OakText(
                        ResourcesUtil.getFormattedString(
                            R.string.corporate_actions_last_application_day,
                            action.lastApplicationDay
                        )
                    ),
                    buttonText = OakText(R.string.corporate_actions_snp_respond),
                    buttonClick = {
                        callback(action)
                    },
                    cardClick = {
                        callback(action)
                    }
                )
            }

        update(
            listOf<Item<*>>(
                OakSpaceItem(OakSpacingSize.DEFAULT),
                HorizontalCardCarousel(
                    cards = corporateActionCards
                )
            ),
            true
        )
    }
}
