package se.belleto.calritix.cards.blockandreplace

import com.xwray.groupie.Group
import se.belleto.calritix.ui.listitems.OakSpaceItem

/** Adds a space to a screen's list where it meets its toolbar (above its first row, below its last). */
fun MutableList<Group>.makeToolbarSpace() {
    add(OakSpaceItem())
}
