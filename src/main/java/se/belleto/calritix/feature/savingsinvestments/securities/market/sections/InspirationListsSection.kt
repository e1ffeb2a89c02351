/*
 * Fills the section with one OakListItem per inspiration list, whose first line is the list's
 * title. Each call to setLists replaces everything the section held, so an empty list leaves it
 * empty. Each row's tap passes its own list to the callback given at construction.
 */
package se.belleto.calritix.feature.savingsinvestments.securities.market.sections

import android.content.Context
import com.xwray.groupie.Section
import se.belleto.calritix.savingsinvestments.model.InspirationList
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText

/** The bank's inspiration lists, a row each; a tap calls [onItemClick]. */
class InspirationListsSection(val onItemClick: (InspirationList) -> Unit) : Section() {

    @Suppress("UNUSED_PARAMETER")
    fun setLists(context: Context, lists: List<InspirationList>) {
        update(lists.map { list -> OakListItem(firstLineConfig = TextConfig(OakText(list.title)), onItemClick = { onItemClick(list) }) })
    }
}
