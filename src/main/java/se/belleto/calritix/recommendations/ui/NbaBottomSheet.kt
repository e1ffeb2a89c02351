package se.belleto.calritix.recommendations.ui

import com.xwray.groupie.Group
import se.belleto.calritix.recommendations.extensions.htmlToSpannable
import se.belleto.calritix.ui.dialog.OakBottomSheet
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.utils.OakText

/** A recommendation's full disclaimer in a bottom sheet: the title and the text given in its arguments. */
class NbaBottomSheet : OakBottomSheet() {

    override fun getItems(): List<Group> {
        val arguments = arguments ?: return emptyList()
        return listOf(
            OakHeaderItem(title = OakText(arguments.getString("NBA_BOTTOM_SHEET_TITLE").orEmpty())),
            OakCopyTextItem(text = OakText(htmlToSpannable(requireContext(), arguments.getString("NBA_BOTTOM_SHEET_DESCRIPTION")))),
        )
    }
}
