package se.belleto.calritix.common.extensions

import com.xwray.groupie.Group
import com.xwray.groupie.Section

/** Appends [item] to the section's groups. */
fun Section.addItem(item: Group) = add(item)

/** Shows [section] in place of everything the section held. */
fun Section.replaceWith(section: Section) = update(listOf(section))
