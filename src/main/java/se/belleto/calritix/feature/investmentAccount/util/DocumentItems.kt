package se.belleto.calritix.feature.investmentAccount.util

import com.xwray.groupie.Group
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText

/** A row of the document [name]; a tap calls [onClick]. */
fun ArrayList<Group>.addDocumentItem(name: String?, onClick: () -> Unit) {
    add(OakListItem(firstLineConfig = TextConfig(OakText(name.orEmpty())), onItemClick = onClick))
}
