package se.belleto.calritix.feature.monthlysavings.analytics

import com.xwray.groupie.Item
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem

/** Builders of divided lists: rows with a full-bleed divider under each. */
object ListItemHelpers {
    /** Adds [item] and a divider under it. */
    @JvmStatic
    fun addListItem(items: MutableList<in Item<*>>, item: Item<*>) {
        items.add(item)
        items.add(OakFullBleedDividerItem())
    }
}
