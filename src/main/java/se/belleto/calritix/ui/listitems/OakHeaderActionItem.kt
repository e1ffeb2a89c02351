/*
 * Binds a header text and an action button into one row. Each gets its text and optional
 * description, the button gets the optional click callback, and solidBackground decides the row's
 * background.
 */
package se.belleto.calritix.ui.listitems

import android.widget.TextView
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import java.util.Objects
import se.sparbankerna.calritix.R
import se.sparbankerna.calritix.R.id as ViewIds
import se.belleto.calritix.ui.button.OakButton
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.setClickAction
import se.belleto.calritix.ui.utils.setContentDescriptionText
import se.belleto.calritix.ui.utils.setOakText
import se.belleto.calritix.ui.utils.setSolidBackground

data class OakHeaderActionItem(
    val headerText: OakText,
    val actionText: OakText,
    val solidBackground: Boolean = false,
    val headerContentDescription: OakText? = null,
    val actionContentDescription: OakText? = null,
    val itemId: Long = Objects.hash(
        R.layout.oak_header_action_layout,
        headerText, actionText, headerContentDescription, actionContentDescription
    ).toLong(),
    val onClickListener: (() -> Unit)? = null
) : Item<ViewHolder>(itemId) {
    override fun bind(viewHolder: ViewHolder, position: Int) {
        with(viewHolder.itemView) {
            with(findViewById<TextView>(ViewIds.header)) {
                setOakText(headerText)
                setContentDescriptionText(headerContentDescription)
            }
            with(findViewById<OakButton>(ViewIds.action)) {
                setOakText(actionText)
                // A null onClickListener is passed through rather than skipped, so this call runs
                // on every bind.
                setClickAction(onClickListener)
                setContentDescriptionText(actionContentDescription)
            }
            // This runs on the row view, outside the inner with blocks, so the background covers
            // the whole row.
            setSolidBackground(solidBackground)
        }
    }

    override fun getLayout(): Int = R.layout.oak_header_action_layout
}
