/*
 * Turns the description data of an offering into list rows and puts them in this section. The rows
 * are a header, one copy-text item for each description, and then one label-and-value row for each
 * fact.
 */
package se.belleto.calritix.feature.initialpublicoffering.section

import com.xwray.groupie.Item
import com.xwray.groupie.Section
import se.belleto.calritix.feature.initialpublicoffering.viewmodel.IpoOfferingDescriptionData
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.ValueConfig
import se.belleto.calritix.ui.utils.OakText

/** The offering's (or order's) description: a header, the description paragraphs and a row a fact. */
class OfferingDetailsSection : Section() {

    fun bind(data: IpoOfferingDescriptionData) {
        val items = buildList<Item<*>> {
            add(OakHeaderItem(data.header))
            data.descriptions.forEach { add(OakCopyTextItem(OakText(it))) }
            data.items.forEach {
                add(OakListItem(firstLineConfig = TextConfig(OakText(it.label)), rightValueConfig = ValueConfig(OakText(it.text))))
            }
        }
        // update replaces all of the section's children at once, and Groupie diffs them against
        // the current children. Binding again therefore leaves only the new rows; for example, two
        // facts followed by three leaves three rows.
        update(items)
    }
}
