/*
 * Builds a Section with no Groupie header whose children are a triple spacer, a header, a divider,
 * then the caller's items in their given order.
 */
package se.belleto.calritix.feature.transactiondetails.sections

import com.xwray.groupie.Item
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize

open class HeaderSection(fromSection: Boolean, items: List<Item<*>>) : Section(
    null,
    listOf(
        OakSpaceItem(OakSpacingSize.TRIPLE),
        OakHeaderItem(when (fromSection) {
            /**
             * A true fromSection gives the from label, and false gives the to label.
             */
            true -> R.string.generic_from
            else -> R.string.generic_to
        }),
        OakFullBleedDividerItem()
    ).plus(items)
)
