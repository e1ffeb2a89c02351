/*
 * Shows an information card as a groupie item whose id is hashed from the layout, the title and
 * the message, so two cards with the same texts get the same id; bind fills both text views
 * through show.
 */
package se.belleto.calritix.feature.insurance.view

import android.view.View
import android.widget.TextView
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import java.util.Objects
import se.sparbankerna.calritix.R

/** A card of information in an insurance screen's list: a [title] over a [message] (each hidden when null). */
class DetailOakCardListItem(
    private val title: String?,
    private val message: String?
) : Item<ViewHolder>(Objects.hash(R.layout.list_item_insurance_detail_card, title, message).toLong()) {

    override fun getLayout(): Int = R.layout.list_item_insurance_detail_card

    override fun bind(viewHolder: ViewHolder, position: Int) {
        viewHolder.itemView.findViewById<TextView>(R.id.insurance_detail_card_title).show(title)
        viewHolder.itemView.findViewById<TextView>(R.id.insurance_detail_card_message).show(message)
    }

    private fun TextView.show(value: String?) {
        text = value
        // Only null hides a view; an empty string still shows it, empty.
        visibility = if (value == null) View.GONE else View.VISIBLE
    }
}
