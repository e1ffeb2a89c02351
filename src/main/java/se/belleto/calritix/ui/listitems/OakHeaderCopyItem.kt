/*
 * Binds a header text and a body text into two text views in one row, each with its own optional
 * accessibility description.
 */
package se.belleto.calritix.ui.listitems

import android.widget.TextView
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import java.util.Objects
import se.sparbankerna.calritix.R
import se.sparbankerna.calritix.R.id as ViewIds
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.setContentDescriptionText
import se.belleto.calritix.ui.utils.setOakText

data class OakHeaderCopyItem(
    val headerText: OakText,
    val copyText: OakText,
    val headerContentDescription: OakText? = null,
    val copyContentDescription: OakText? = null,
    val itemId: Long = Objects.hash(
        R.layout.oak_header_copy_layout,
        headerText, copyText, headerContentDescription, copyContentDescription
    ).toLong()
) : Item<ViewHolder>(itemId) {
    /**
     * Shortcut that wraps two Int values in OakText, with no descriptions and the default id.
     */
    constructor(headerText: Int, copyText: Int) : this(OakText(headerText), OakText(copyText))

    override fun bind(viewHolder: ViewHolder, position: Int) {
        with(viewHolder.itemView) {
            with(findViewById<TextView>(ViewIds.header)) {
                setOakText(headerText)
                setContentDescriptionText(headerContentDescription)
            }
            with(findViewById<TextView>(ViewIds.copy)) {
                setOakText(copyText)
                setContentDescriptionText(copyContentDescription)
            }
        }
    }

    override fun getLayout(): Int = R.layout.oak_header_copy_layout
}
