/*
 * Shows a search-feedback view with a type and up to two lines of text.
 */
package se.belleto.calritix.savingsinvestments.groupie

import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import java.util.Objects
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.search.OakSearchFeedback
import se.belleto.calritix.ui.utils.OakText

/**
 * The item id is hashed from the layout, the type and both texts, so two items with equal content
 * share an id and Groupie treats them as the same item when diffing.
 */
class SearchFeedbackVerticallyAlignedItem(
    private val type: OakSearchFeedback.Type,
    private val firstLineText: OakText?,
    private val secondLineText: OakText?,
) : Item<ViewHolder>(
        Objects.hash(
            R.layout.search_feedback_vertically_aligned_item,
            type,
            firstLineText,
            secondLineText,
        ).toLong(),
    ) {
    companion object {
        const val DEFAULT_VALUE: Int = 0
    }

    override fun bind(
        viewHolder: ViewHolder,
        position: Int,
    ) {
        viewHolder.itemView.findViewById<OakSearchFeedback>(R.id.search_feedback).apply {
            setType(this@SearchFeedbackVerticallyAlignedItem.type)
            // The first line is resolved to a string with the view context; a null text passes
            // null through.
            setFirstLineText(this@SearchFeedbackVerticallyAlignedItem.firstLineText?.resolve(context))
            setSecondLineText(this@SearchFeedbackVerticallyAlignedItem.secondLineText)
        }
    }

    override fun getLayout(): Int = R.layout.search_feedback_vertically_aligned_item
}
