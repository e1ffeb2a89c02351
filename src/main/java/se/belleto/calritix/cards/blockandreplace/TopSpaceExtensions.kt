package se.belleto.calritix.cards.blockandreplace

import com.xwray.groupie.GroupAdapter
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize

/** Adds the space a list leaves above its first item. */
fun GroupAdapter<*>.addTopSpace() = add(OakSpaceItem(OakSpacingSize.DOUBLE))
