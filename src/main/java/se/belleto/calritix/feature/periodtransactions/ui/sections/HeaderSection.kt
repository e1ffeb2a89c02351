/*
 * Puts a spacer, a From or To header and a divider ahead of caller-supplied rows, as one Groupie
 * section.
 */
package se.belleto.calritix.feature.periodtransactions.ui.sections

import com.xwray.groupie.Item
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize

/**
 * The section header is null, so the three fixed rows are plain children ahead of items.
 * isReceivingFrom true picks generic_from.
 */
public open class HeaderSection(items: ArrayList<Item<*>>, isReceivingFrom: Boolean) : Section(null, listOf<Item<*>>(OakSpaceItem(spacingSize = OakSpacingSize.TRIPLE), OakHeaderItem(headerRes = if (isReceivingFrom) R.string.generic_from else R.string.generic_to),
    OakFullBleedDividerItem())+items)
