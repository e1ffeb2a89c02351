/*
 * Groupie list item that puts an icon and a title resource on the action button in its layout and
 * sends clicks on the whole row view to the given listener.
 */
package se.belleto.calritix.uicomponent.listitems

import android.view.View
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.uicomponent.BelletoActionButton

data class BelletoActionButtonItem(
    val titleRes: Int = 0,
    val iconRes: Int = 0,
    val onClickListener: View.OnClickListener
) : Item<ViewHolder>() {
    override fun bind(viewHolder: ViewHolder, position: Int) {
        with(viewHolder.itemView.findViewById<BelletoActionButton>(R.id.list_item_action_button)) {
            setIcon(iconRes)
            setText(titleRes)
        }
        viewHolder.itemView.setOnClickListener(onClickListener)
    }

    /**
     * The id is the data-class hash, so it also depends on the listener instance and not only on
     * the two resource ids.
     */
    override fun getId(): Long = hashCode().toLong()

    override fun getLayout(): Int = R.layout.list_item_action_button
}
