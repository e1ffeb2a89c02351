/*
 * A Groupie list item with two buttons that call the cancel and approve callbacks it was built
 * with; itemId is passed to Item as the item's id.
 */
package se.belleto.calritix.feature.savingsinvestments.securities.trading.listitems

import android.widget.Button
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R

/** An order approval's buttons: "Avbryt" ([cancelListener]) and "Godkänn" ([approveListener]). */
class EtiOrderCancelApproveButtonsItem(
    private val cancelListener: () -> Unit,
    private val approveListener: () -> Unit,
    itemId: Long
) : Item<ViewHolder>(itemId) {

    override fun getLayout(): Int = R.layout.eti_order_cancel_approve_buttons_item

    /**
     * The listeners are set again on every bind, so a recycled view always calls this item's
     * callbacks.
     */
    override fun bind(viewHolder: ViewHolder, position: Int) {
        viewHolder.itemView.findViewById<Button>(R.id.cancelButton).setOnClickListener { cancelListener() }
        viewHolder.itemView.findViewById<Button>(R.id.approveButton).setOnClickListener { approveListener() }
    }
}
