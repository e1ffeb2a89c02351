/*
 * Shows a help bottom sheet made of a main header followed by three sections, each a body header
 * with a copy-text paragraph below it. All text comes from string resources through OakText, and
 * the items are supplied to the OakBottomSheet base by overriding getItems.
 */
package se.belleto.calritix.feature.paymenttransfer.einvoiceissuers.yestoalleinvoices

import com.xwray.groupie.Item
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.dialog.OakBottomSheet
import se.belleto.calritix.ui.listitems.OakBodyHeaderItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.utils.OakText

class YesToAllHelpBottomSheetFragment : OakBottomSheet() {

    companion object {}

    /**
     * Builds a new list on each call, in a fixed order: the main header, then header-and-copy
     * pairs one to three.
     */
    override fun getItems(): List<Item<*>> {
        return listOf(
            OakHeaderItem(
                title = OakText(R.string.ptr_yta_help_bottom_sheet_main_header)
            ),
            OakBodyHeaderItem(
                headerText = OakText(R.string.ptr_yta_help_bottom_sheet_header1_title)
            ),
            OakCopyTextItem(
                OakText(
                    textRes = R.string.ptr_yta_help_bottom_sheet_header1_copy
                )
            ),
            OakBodyHeaderItem(
                headerText = OakText(R.string.ptr_yta_help_bottom_sheet_header2_title)
            ),
            OakCopyTextItem(
                text = OakText(
                    textRes = R.string.ptr_yta_help_bottom_sheet_header2_copy
                )
            ),
            OakBodyHeaderItem(
                headerText = OakText(R.string.ptr_yta_help_bottom_sheet_header3_title)
            ),
            OakCopyTextItem(
                text = OakText(
                    textRes = R.string.ptr_yta_help_bottom_sheet_header3_copy
                )
            )
        )
    }
}
