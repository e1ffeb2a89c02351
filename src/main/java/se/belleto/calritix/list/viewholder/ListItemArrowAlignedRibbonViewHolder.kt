/*
 * Holds the label and value text views of a list section header row, looked up once when the row
 * view is created so binding code can reuse them.
 */
package se.belleto.calritix.list.viewholder

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import se.sparbankerna.calritix.R
import se.belleto.calritix.uicomponent.BelletoTextView

class ListItemArrowAlignedRibbonViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val labelView: BelletoTextView = view.findViewById(R.id.list_section_header_with_value_label)
    val valueView: BelletoTextView = view.findViewById(R.id.list_section_header_with_value_value)
}
