package se.belleto.calritix.ui.listitems

import android.widget.TextView
import androidx.core.view.isVisible
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import java.util.Objects
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.setOakText

/**
 * The highlighted head of a details screen: a [title] (what it is), a [description] with, under it, [extraInfo],
 * and two labelled values side by side ([priceLabel] [price], [informationLabel] [information]).
 */
data class OakHighlightAreaItem(
    val title: OakText,
    val description: TextConfig? = null,
    val extraInfo: OakText? = null,
    val priceLabel: OakText? = null,
    val price: OakText? = null,
    val informationLabel: OakText? = null,
    val information: OakText? = null,
) : Item<ViewHolder>(Objects.hash(R.layout.oak_highlight_area_item, title).toLong()) {

    /** A text with what a screen reader reads in its place. */
    data class TextConfig(val text: OakText, val contentDescription: OakText? = null)

    /** A [title] with the [text] under it. */
    constructor(title: OakText, text: OakText?) : this(title, text?.let { TextConfig(it) })

    override fun getLayout(): Int = R.layout.oak_highlight_area_item

    override fun bind(viewHolder: ViewHolder, position: Int) {
        val view = viewHolder.itemView
        fun show(id: Int, text: OakText?, contentDescription: OakText? = null) = view.findViewById<TextView>(id).apply {
            isVisible = text != null
            text?.let { setOakText(it) }
            this.contentDescription = contentDescription?.resolve(context)
        }
        show(R.id.highlight_area_title, title)
        show(R.id.highlight_area_description, description?.text, description?.contentDescription)
        show(R.id.highlight_area_extra_info, extraInfo)
        show(R.id.highlight_area_price_label, priceLabel)
        show(R.id.highlight_area_price, price)
        show(R.id.highlight_area_information_label, informationLabel)
        show(R.id.highlight_area_information, information)
    }
}
