/*
 * Bottom sheet of fixed explanatory text: three headings, each followed by a description, with an
 * external link item after the second one. The items are built anew on each getItems call from
 * string resources only. The link's click handler dismisses the sheet and does nothing else.
 */
package se.belleto.calritix.feature.approvalsandchoices

import com.xwray.groupie.Group
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.dialog.OakBottomSheet
import se.belleto.calritix.ui.listitems.OakBodyHeaderItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.utils.OakText

class ApprovalsAndChoicesHelperFragment : OakBottomSheet() {

    override fun getItems(): List<Group> {
        return buildList {
            add(
                OakBodyHeaderItem(headerText = OakText(R.string.approvals_and_choices_what_is_personal_data_title_text))
            )
            add(
                OakCopyTextItem(text = OakText(R.string.approvals_and_choices_what_is_personal_data_description_text))
            )

            add(
                OakBodyHeaderItem(headerText = OakText(R.string.approvals_and_choices_how_we_use_and_protect_title_text))
            )
            add(
                OakCopyTextItem(text = OakText(R.string.approvals_and_choices_how_we_use_and_protect_description_text))
            )
            // Clicking this item only closes the sheet.
            add(
                OakLinkItem(
                    OakLink.LinkType.EXTERNAL,
                    text = OakText(R.string.approvals_and_choices_link_title),
                    onClick = { dismiss() }
                )
            )

            add(
                OakBodyHeaderItem(headerText = OakText(R.string.approvals_and_choices_marketing_and_personalised_offers_title_text))
            )
            add(
                OakCopyTextItem(text = OakText(R.string.approvals_and_choices_marketing_and_personalised_offers_description_text))
            )
        }
    }
}
