/*
 * Binds a header text and a label text into one row, each with an optional accessibility
 * description, and sets the row's background from solidBackground.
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
import se.belleto.calritix.ui.utils.setSolidBackground

data class OakHeaderLabelItem(
    val headerText: OakText,
    val labelText: OakText,
    val solidBackground: Boolean = false,
    val headerContentDescription: OakText? = null,
    val labelContentDescription: OakText? = null,
    val itemId: Long = Objects.hash(
        R.layout.oak_header_label_layout, headerText, labelText, headerContentDescription, labelContentDescription
    ).toLong()
) : Item<ViewHolder>(itemId) {

    /**
     * Wraps two plain strings in OakText and leaves the descriptions, background and id at their
     * defaults.
     */
    constructor(headerText: String, labelText: String) : this(OakText(headerText), OakText(labelText))

    override fun bind(viewHolder: ViewHolder, position: Int) {
        with(viewHolder.itemView) {
            with(findViewById<TextView>(ViewIds.header)) {
                setOakText(headerText)
                setContentDescriptionText(headerContentDescription)
            }
            with(findViewById<TextView>(ViewIds.label)) {
                setOakText(labelText)
                setContentDescriptionText(labelContentDescription)
            }
            // This runs on the outer row view after both inner with blocks close.
            setSolidBackground(solidBackground)
        }
    }

    override fun getLayout() = R.layout.oak_header_label_layout
}
