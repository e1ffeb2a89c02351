package se.belleto.calritix.customerservice.listitem

import android.widget.TextView
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import se.belleto.calritix.ui.utils.OakText
import se.sparbankerna.calritix.R

/** The title at the top of a customer service page (as the phone list's). */
class CustomerServicePageHeaderItem(private val title: OakText) : Item<ViewHolder>(title.hashCode().toLong()) {

    override fun bind(viewHolder: ViewHolder, position: Int) {
        viewHolder.itemView.findViewById<TextView>(R.id.customer_service_page_header_title).text =
            title.resolve(viewHolder.itemView.context)
    }

    override fun getLayout(): Int = R.layout.customer_service_page_header_item
}
