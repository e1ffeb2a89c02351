/*
 * Bottom sheet explaining who can apply for the card, built as a list of items: a page title, an
 * intro paragraph, four bullet points, then a student subheading with its own paragraph. Spacer
 * items separate each part, and the list ends with a larger spacer.
 */
package se.belleto.calritix.cards.creditcardapplication.view.sheet

import com.xwray.groupie.Item

import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.dialog.OakBottomSheet
import se.belleto.calritix.ui.listitems.OakBodyHeaderItem
import se.belleto.calritix.ui.listitems.OakBulletItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakPageTitleItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText

internal class EligibilityBottomSheetFragment : OakBottomSheet() {

    private val bulletTextResIds = listOf(
        R.string.card_cca_entry_point_eligibility_help_li1,
        R.string.card_cca_entry_point_eligibility_help_li2,
        R.string.card_cca_entry_point_eligibility_help_li3,
        R.string.card_cca_entry_point_eligibility_help_li4,
    )

    override fun getItems(): List<Item<*>> = buildList {
        add(OakPageTitleItem(titleRes = R.string.card_cca_entry_point_eligibility_help_title))
        // Spacing shared by the paragraph spacers; the bullet spacers name OakSpacingSize.DEFAULT
        // directly, which is the same size.
        val sizeLevel = OakSpacingSize.DEFAULT
        // Paragraph
        add(OakSpaceItem(size = sizeLevel))
        add(OakCopyTextItem(text = OakText(R.string.card_cca_entry_point_eligibility_help_description)))
        add(OakSpaceItem(size = sizeLevel))
        // Every bullet is followed by a default spacer, so the last one also leaves space above
        // the student subheading.
        bulletTextResIds.forEach { bulletRes ->
            add(OakBulletItem(OakText(bulletRes)))
            add(OakSpaceItem(size = OakSpacingSize.DEFAULT))
        }
        // Sub paragraph
        add(OakBodyHeaderItem(stringId = R.string.card_cca_entry_point_eligibility_help_are_you_student_title))
        add(OakSpaceItem(size = sizeLevel))
        add(OakCopyTextItem(text = OakText(R.string.card_cca_entry_point_eligibility_help_are_you_student_description)))
        // The larger closing spacer pads the end of the sheet.
        add(OakSpaceItem(size = OakSpacingSize.QUAD))
    }
}
