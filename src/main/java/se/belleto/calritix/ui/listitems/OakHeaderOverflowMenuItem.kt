/*
 * Shows an overflow-menu header in a row. bind sets its text, click listener and description, and
 * unbind detaches the listener. No id is passed to the base class, so the library assigns one.
 */
package se.belleto.calritix.ui.listitems

import android.view.View.OnClickListener
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.sparbankerna.calritix.R.id as ViewIds
import se.belleto.calritix.ui.text.OakHeaderOverflowMenu
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.setContentDescriptionText
import se.belleto.calritix.ui.utils.setSolidBackground

data class OakHeaderOverflowMenuItem(
    private val headerText: OakText? = null,
    private val solidBackground: Boolean = false,
    private val contentDescription: OakText? = null,
    private val clickListener: OnClickListener? = null
) : Item<ViewHolder>() {
    /**
     * Holds the bound view from bind until unbind. As a body property, it does not count in data
     * class equality.
     */
    private var menu: OakHeaderOverflowMenu? = null

    override fun bind(viewHolder: ViewHolder, position: Int) {
        val root = viewHolder.itemView

        menu = root.findViewById(ViewIds.header_overflow_menu)
        menu?.apply {
            setText(headerText)
            setOnClickListener(clickListener)
        }
        menu?.setContentDescriptionText(contentDescription)
        root.setSolidBackground(solidBackground)
    }

    override fun getLayout(): Int {
        return R.layout.oak_header_overflow_menu_item
    }

    override fun unbind(viewHolder: ViewHolder) {
        super.unbind(viewHolder)
        // Clearing the listener and the reference keeps a recycled view from calling this item's
        // listener, and keeps this item from holding on to the view.
        menu?.setOnClickListener(null)
        menu = null
    }
}
