/*
 * Binds a feedback type, a header and an optional message onto an OakSearchFeedback row; the
 * message is passed on as null when absent, and the item passes no id to Item.
 */
package se.belleto.calritix.ui.listitems.search

import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.search.OakSearchFeedback
import se.belleto.calritix.ui.utils.OakText

/** A list row of [OakSearchFeedback]: the icon of [type], [header] and [message] below it. */
data class OakSearchFeedbackItem(
    val type: OakSearchFeedback.Type,
    val header: OakText,
    val message: OakText?,
) : Item<ViewHolder>() {

    override fun bind(viewHolder: ViewHolder, position: Int) {
        (viewHolder.itemView as OakSearchFeedback).apply {
            setType(type)
            setFirstLineText(header)
            setSecondLineText(message)
        }
    }

    override fun getLayout(): Int = R.layout.oak_search_feedback_item
}
