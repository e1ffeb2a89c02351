package se.belleto.calritix.ui.listitems

import android.widget.TextView
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import java.util.Objects
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.setOakText

/** A paragraph of copy text in a list. */
data class OakCopyTextItem @JvmOverloads constructor(
    val text: OakText,
    val itemId: Long = Objects.hash(R.layout.oak_copy_text_layout, text).toLong(),
    /** Read by a screen reader instead of [text] when set. */
    val contentDescription: OakText? = null,
) : Item<ViewHolder>(itemId) {
    override fun getLayout(): Int = R.layout.oak_copy_text_layout

    override fun bind(viewHolder: ViewHolder, position: Int) {
        (viewHolder.itemView as TextView).setOakText(text)
        viewHolder.itemView.contentDescription = contentDescription?.resolve(viewHolder.itemView.context)
    }
}
