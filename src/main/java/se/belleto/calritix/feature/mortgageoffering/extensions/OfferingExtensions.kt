package se.belleto.calritix.feature.mortgageoffering.extensions

import com.xwray.groupie.Group
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize

/** [item] as a block of the landing page: a space above it, then the item. */
internal fun toItemList(item: Group): List<Group> = listOf(OakSpaceItem(OakSpacingSize.DOUBLE), item)
