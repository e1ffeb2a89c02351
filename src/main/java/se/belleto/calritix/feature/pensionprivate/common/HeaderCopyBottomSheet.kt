/*
 * A bottom sheet that shows a header and a copyable text below it, both given as string resource
 * ids in the fragment arguments under the keys declared at the bottom.
 */
package se.belleto.calritix.feature.pensionprivate.common

import com.xwray.groupie.Item
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.dialog.OakBottomSheet
import se.belleto.calritix.ui.listitems.OakBodyHeaderItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.utils.OakText

class HeaderCopyBottomSheet : OakBottomSheet() {

    /**
     * When the arguments are null, both items fall back to the empty label resource, and the
     * header item always comes first in the list.
     */
    override fun getItems(): List<Item<*>> = arguments.let {
        listOf(
            OakBodyHeaderItem(
                headerText = OakText(it?.getInt(EXTRA_TITLE) ?: R.string.sni_generic_label_empty)
            ),
            OakCopyTextItem(
                text = OakText(it?.getInt(EXTRA_COPY_TEXT) ?: R.string.sni_generic_label_empty)
            )
        )
    }

    companion object {

        private const val EXTRA_TITLE = "title"
        private const val EXTRA_COPY_TEXT = "copyText"
    }
}
