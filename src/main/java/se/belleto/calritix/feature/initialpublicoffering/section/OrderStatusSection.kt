/*
 * Builds the rows of an existing order's status and puts them into the section in a single update.
 * The rows are the application's header and text, the allotment rows once the order is completed,
 * and the details header, paragraphs and facts. The last row is a link that calls the callback
 * given when the section was made.
 */
package se.belleto.calritix.feature.initialpublicoffering.section

import com.xwray.groupie.Item
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.initialpublicoffering.viewmodel.OrderStatusViewData
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.ValueConfig
import se.belleto.calritix.ui.utils.OakText

/**
 * The order's status, that is the
 * application, the allotment once it is known, the order's details and the "what happens now" link.
 */
class OrderStatusSection(private val onWhatHappensNowClick: () -> Unit) : Section() {

    fun bind(data: OrderStatusViewData) {
        val items = buildList<Item<*>> {
            add(OakHeaderItem(data.applicationCard.label))
            add(OakCopyTextItem(OakText(data.applicationCard.text)))
            // isCompleted is true only when allottedQuantity is not null. Until then, no allotment
            // rows are shown even if the list has entries: a null quantity with two allotment
            // items shows none.
            if (data.isCompleted) data.allotment.forEach { add(row(it.label, it.text)) }
            add(OakHeaderItem(data.detailsSection.header))
            data.detailsSection.descriptions.forEach { add(OakCopyTextItem(OakText(it))) }
            data.detailsSection.items.forEach { add(row(it.label, it.text)) }
            add(OakLinkItem(OakLink.LinkType.INTERNAL, OakText(R.string.ipo_what_happens_now), onWhatHappensNowClick))
        }
        update(items)
    }

    /**
     * The label is a string resource id and the value is plain text, shown on the row's right
     * side.
     */
    private fun row(label: Int, text: String) =
        OakListItem(firstLineConfig = TextConfig(OakText(label)), rightValueConfig = ValueConfig(OakText(text)))
}
