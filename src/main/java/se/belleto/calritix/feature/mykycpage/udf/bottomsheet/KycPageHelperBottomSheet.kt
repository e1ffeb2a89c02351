/*
 * Shows a bottom sheet of help text for the page: a header line followed by a body paragraph, both
 * taken from fixed string resources with no input.
 */
package se.belleto.calritix.feature.mykycpage.udf.bottomsheet

import com.xwray.groupie.Item
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.dialog.OakBottomSheet
import se.belleto.calritix.ui.listitems.OakBodyHeaderItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.utils.OakText

internal class KycPageHelperBottomSheet : OakBottomSheet() {

    override fun getItems(): List<Item<*>> {
        return listOf(
            OakBodyHeaderItem(headerText = OakText(R.string.my_kyc_page_helper_text)),
            OakCopyTextItem(text = OakText(R.string.my_kyc_page_helper_text_description))
        )
    }
}
