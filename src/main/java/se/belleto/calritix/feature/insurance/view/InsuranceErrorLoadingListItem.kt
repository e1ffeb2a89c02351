/*
 * Turns a failed load into one list row: bind puts the message into the row's text view and gives
 * the retry listener to its button, so whoever builds the list decides what trying again does.
 */
package se.belleto.calritix.feature.insurance.view

import android.view.View
import android.widget.Button
import android.widget.TextView
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.setOakText

/** A failed load in an insurance screen's list: the server's message and a button that tries again. */
class InsuranceErrorLoadingListItem(
    val message: OakText,
    private val retryListener: View.OnClickListener
) : Item<ViewHolder>() {
    override fun getLayout(): Int = R.layout.list_item_insurance_error_loading

    override fun bind(viewHolder: ViewHolder, position: Int) {
        viewHolder.itemView.findViewById<TextView>(R.id.list_item_insurance_error_loading_message).setOakText(message)
        // A recycled row takes the listener of whichever item was bound to it last.
        viewHolder.itemView.findViewById<Button>(R.id.list_item_insurance_error_loading_retry).setOnClickListener(retryListener)
    }
}
