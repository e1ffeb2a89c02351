/*
 * Binds an optional header and a content text onto an OakInformationArea row. The secondary
 * constructor stores the header in a mutable field after the primary constructor has run, so the
 * stable id hashes only the content text and not the header.
 */
package se.belleto.calritix.ui.listitems

import android.view.View
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import java.util.Objects
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.information.OakInformationArea
import se.belleto.calritix.ui.utils.OakText

/** A list row of an [OakInformationArea] showing [informationText]. */
class OakInformationAreaItem(
    private val informationText: OakText,
) : Item<ViewHolder>(Objects.hash(R.layout.oak_information_area_item, informationText).toLong()) {

    private var titleText: OakText? = null

    /** With [headerText] (none when null) above [copyText]. */
    constructor(headerText: OakText?, copyText: OakText) : this(copyText) {
        titleText = headerText
    }

    override fun getLayout(): Int = R.layout.oak_information_area_item

    override fun bind(viewHolder: ViewHolder, position: Int) {
        (viewHolder.itemView as OakInformationArea).apply {
            // Called on every bind, also with null, so a recycled view gets this item's header or
            // none.
            setTitleText(this@OakInformationAreaItem.titleText)
            setContentText(informationText)
        }
    }
}
