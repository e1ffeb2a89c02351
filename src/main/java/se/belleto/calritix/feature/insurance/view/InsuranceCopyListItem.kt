/*
 * A paragraph item whose id defaults to a hash of the copy layout and the text, so equal texts get
 * equal ids; being a data class, it also compares equal by text and itemId.
 */
package se.belleto.calritix.feature.insurance.view

import android.widget.TextView
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import java.util.Objects
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.setOakText

/** A paragraph of copy text in an insurance screen's list. */
data class InsuranceCopyListItem(
    val text: OakText,
    val itemId: Long = Objects.hash(R.layout.oak_copy_text_layout, text).toLong(),
) : Item<ViewHolder>(itemId) {
    override fun getLayout(): Int = R.layout.oak_copy_text_layout

    /**
     * The item's root view is cast to TextView, so the layout's root must be one.
     */
    override fun bind(viewHolder: ViewHolder, position: Int) {
        (viewHolder.itemView as TextView).setOakText(text)
    }
}
