package se.belleto.calritix.common.extensions

import com.xwray.groupie.Group
import com.xwray.groupie.Section

/** Appends [item] to the section's groups. */
fun Section.addItem(item: Group) = add(item)

/** Shows [group] in place of everything the section held. */
fun Section.replaceWith(group: Group) = update(listOf(group))
