/*
 * Builds a list section that holds one PDF row, followed by a full-width divider and double
 * spacing. The row shows a title, a label and a PDF icon, and tapping it runs the caller's action.
 */
package se.belleto.calritix.feature.salesandservices.components

import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText

internal class CrmPdfSection : Section() {
    fun addPdfItem(titleText: String, labelText: String, action: () -> Unit) {
        // update replaces the whole section body rather than appending to it, so a second call
        // leaves only the newest PDF row. The true argument asks Groupie to detect moves while
        // diffing.
        update(
            listOf(
                OakListItem(
                    firstLineConfig = TextConfig(
                        text = OakText(titleText),
                    ),
                    secondLineConfig = TextConfig(
                        text = OakText(labelText),
                    ),
                    leftDrawable = R.drawable.oak_ic_pdf,
                    onItemClick = { action() },
                ),
                OakFullBleedDividerItem(),
                OakSpaceItem(OakSpacingSize.DOUBLE)
            ),
            true
        )
    }
}
