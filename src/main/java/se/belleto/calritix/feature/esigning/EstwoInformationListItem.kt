package se.belleto.calritix.feature.esigning

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R

internal class EstwoInformationListItem(
    private val title: String?,
    private val description: String
) : Item<ViewHolder>() {

    override fun bind(viewHolder: ViewHolder, position: Int) {
        val titleTextView: AppCompatTextView = viewHolder.itemView.findViewById<AppCompatTextView>(R.id.title)
        // A null title hides its view instead of showing empty text; a non-null title sets
        // visibility back, so a reused view hidden before is shown again.
        if (title != null) {
            titleTextView.text = title
            titleTextView.visibility = View.VISIBLE
        } else {
            titleTextView.visibility = View.GONE
        }

        // The content view is looked up as nullable, so a layout without it is skipped quietly.
        val descTextView: TextView? = viewHolder.itemView.findViewById<AppCompatTextView>(R.id.content)
        descTextView?.text = description
    }

    override fun getLayout(): Int = R.layout.estwo_information_list_item
}
