/*
 * Builds the bottom sheet's list from two string arguments: a header from the title key and
 * copyable body text from the description key.
 */
package se.belleto.calritix.oldstartpage.digitalkyc.view

import com.xwray.groupie.Group
import se.belleto.calritix.ui.dialog.OakBottomSheet
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.utils.OakText

/** The KYC help: the title and description passed in its arguments. */
class CorpKycBottomSheet : OakBottomSheet() {

    /**
     * The arguments are read each time the items are built; a missing bundle or key shows blank
     * text instead of failing.
     */
    override fun getItems(): List<Group> = listOf(
        OakHeaderItem(title = OakText(arguments?.getString("CORP_KYC_BOTTOM_SHEET_TITLE").orEmpty())),
        OakCopyTextItem(text = OakText(arguments?.getString("CORP_KYC_BOTTOM_SHEET_DESCRIPTION").orEmpty())),
    )
}
