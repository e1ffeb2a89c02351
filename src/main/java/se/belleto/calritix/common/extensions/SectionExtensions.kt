package se.belleto.calritix.common.extensions

import com.xwray.groupie.Group
import com.xwray.groupie.Section

/** Appends [item] to the section's groups. */
fun Section.addItem(item: Group) = add(item)

/** Shows [group] in place of everything the section held. */
fun Section.replaceWith(group: Group) = update(listOf(group))

/** Shows [item] as the section's one group where [visible], else leaves the section empty. */
fun Section.setItemVisible(item: Group, visible: Boolean) = update(if (visible) listOf(item) else emptyList())

/** Shows [items] where [visible], else leaves the section empty. */
fun Section.updateSection(items: List<Group>, visible: Boolean) = update(if (visible) items else emptyList())

/** Shows [item] in place of everything the section held. */
fun Section.setItem(item: Group) = update(listOf(item))

/** These groups as a list of [Group]s, as a section's update takes them. */
fun List<Group>.toGroupList(): List<Group> = this

/** This group as a section of its own. */
fun Group.toSection(): Section = Section(listOf(this))
