/*
 * Bottom sheet listing a yield-account header followed by that account's help text, given through
 * getItems.
 */
package se.belleto.calritix.feature.accountmanager.common

import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.dialog.OakBottomSheet
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.utils.OakText

class YieldAccountHelpBottomSheet : OakBottomSheet() {

    /**
     * Items appear in list order: header first, then copy text.
     */
    override fun getItems() = listOf(
        OakHeaderItem(R.string.ptr_yield_account),
        OakCopyTextItem(
            text = OakText(R.string.ptr_yield_account_help_text_content)
        )
    )
}
