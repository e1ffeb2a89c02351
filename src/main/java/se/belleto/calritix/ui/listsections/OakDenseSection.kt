package se.belleto.calritix.ui.listsections

import com.xwray.groupie.Group
import com.xwray.groupie.Section

/** A group of dense list rows ([se.belleto.calritix.ui.listitems.OakDenseListItem]) shown together. */
class OakDenseSection(items: Collection<Group>) : Section(items)
