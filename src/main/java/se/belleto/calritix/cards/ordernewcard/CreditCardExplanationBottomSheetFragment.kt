/*
 * Builds a fixed bottom sheet explaining credit cards, listing a page title, default spacing, a
 * description text and triple bottom spacing in display order.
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

class CreditCardExplanationBottomSheetFragment : OakBottomSheet() {

    /**
     * Items are created anew on each call, and the mutable builder list is copied out with toList.
     */
    override fun getItems(): List<Item<*>> = mutableListOf<Item<*>>().apply {
        add(OakPageTitleItem(OakText(R.string.order_new_card_credit_card_explanation_sheet_title)))
        add(OakSpaceItem(OakSpacingSize.DEFAULT))
        add(OakCopyTextItem(OakText(R.string.order_new_card_credit_card_explanation_sheet_description)))
        add(OakSpaceItem(OakSpacingSize.TRIPLE))
    }.toList()
}
