package se.belleto.calritix.ui.listitems

import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import java.util.Objects
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.highlight.OakHighlightArea
import se.belleto.calritix.ui.utils.OakText

/** A list row of an [OakHighlightArea]: its large [title], the [text] under it and a [header] of its detail. */
data class OakHighlightAreaItem(
    val title: OakText,
    val text: OakText? = null,
    val header: OakText? = null,
) : Item<ViewHolder>(Objects.hash(R.layout.oak_highlight_area_item, title, text, header).toLong()) {

    override fun getLayout(): Int = R.layout.oak_highlight_area_item

    override fun bind(viewHolder: ViewHolder, position: Int) {
        (viewHolder.itemView as OakHighlightArea).apply {
            setTitleText(title.resolve(context))
            setExplanationCopy(text?.resolve(context))
            setDetailTitle(header ?: OakText(""))
        }
    }
}
