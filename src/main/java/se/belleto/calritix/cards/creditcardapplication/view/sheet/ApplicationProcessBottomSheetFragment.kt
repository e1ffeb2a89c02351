/*
 * Bottom sheet that explains the card application process as a vertical list: a page title, five
 * bullet points, then a description paragraph, with spacer items between the parts and a larger
 * spacer at the end. getItems builds the bullets from the string resources in helpBulletTextIds,
 * in their listed order.
 */
package se.belleto.calritix.cards.creditcardapplication.view.sheet

import com.xwray.groupie.Item

import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.dialog.OakBottomSheet
import se.belleto.calritix.ui.listitems.OakBulletItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakPageTitleItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText

internal class ApplicationProcessBottomSheetFragment : OakBottomSheet() {

    private val helpBulletTextIds = listOf(
        R.string.card_cca_entry_point_process_help_li1,
        R.string.card_cca_entry_point_process_help_li2,
        R.string.card_cca_entry_point_process_help_li3,
        R.string.card_cca_entry_point_process_help_li4,
        R.string.card_cca_entry_point_process_help_li5,
    )

    override fun getItems(): List<Item<*>> = buildList {
        add(OakPageTitleItem(titleRes = R.string.card_cca_entry_point_process_help_title))
        add(OakSpaceItem(size = OakSpacingSize.DEFAULT))
        // Each bullet gets its own default spacer after it, so the last bullet is also separated
        // from the description.
        helpBulletTextIds.forEach { bulletRes ->
            add(OakBulletItem(OakText(bulletRes)))
            add(OakSpaceItem(size = OakSpacingSize.DEFAULT))
        }
        add(OakCopyTextItem(text = OakText(R.string.card_cca_entry_point_process_heLp_description)))
        add(OakSpaceItem(size = OakSpacingSize.QUAD))
    }
}
