/*
 * Builds the static content of a bottom sheet explaining delivery address info: a page title,
 * default spacing, a body text and triple bottom spacing, in that order.
 */
package se.belleto.calritix.cards.ordernewcard

import com.xwray.groupie.Item
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.dialog.OakBottomSheet
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakPageTitleItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText

class AddressInfoBottomSheetDialogFragment : OakBottomSheet() {

    /**
     * toList copies the built items into a fresh read-only list for OakBottomSheet.
     */
    override fun getItems(): List<Item<*>> = mutableListOf<Item<*>>().apply {
        add(OakPageTitleItem(OakText(R.string.card_delivery_address_incorrect_info_link_message)))
        add(OakSpaceItem(OakSpacingSize.DEFAULT))
        add(OakCopyTextItem(OakText(R.string.card_address_info_bottom_sheet_message)))
        add(OakSpaceItem(OakSpacingSize.TRIPLE))
    }.toList()
}
