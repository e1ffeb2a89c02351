package se.belleto.calritix.ui.listitems.search

import android.widget.Button
import androidx.core.view.isVisible
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.utils.OakText

/** The filter button of an [OakSortFilterToolbarItem]: its text, read-out and whether a filter is on. */
data class FilterConfig(
    val filterButtonText: OakText,
    val filterButtonContentDescription: OakText? = null,
    val filterIsActive: Boolean = false,
)

/** The sort button of an [OakSortFilterToolbarItem]: the order the list is sorted in, and its read-out. */
data class SortConfig(
    val sortButtonText: OakText,
    val sortButtonContentDescription: OakText? = null,
)

/** A row with a sort button and a filter button over a list. */
class OakSortFilterToolbarItem(
    private val sortConfig: SortConfig,
    private val filterConfig: FilterConfig,
    private val onSortButtonClicked: () -> Unit,
    private val onFilterButtonClicked: () -> Unit,
) : Item<ViewHolder>() {

    override fun getLayout(): Int = R.layout.oak_sort_filter_toolbar_item

    override fun bind(viewHolder: ViewHolder, position: Int) {
        val context = viewHolder.itemView.context
        viewHolder.itemView.findViewById<Button>(R.id.sortButton).apply {
            text = sortConfig.sortButtonText.resolve(context)
            contentDescription = sortConfig.sortButtonContentDescription?.resolve(context)
            setOnClickListener { onSortButtonClicked() }
        }
        viewHolder.itemView.findViewById<Button>(R.id.filterButton).apply {
            text = filterConfig.filterButtonText.resolve(context)
            contentDescription = filterConfig.filterButtonContentDescription?.resolve(context)
            isSelected = filterConfig.filterIsActive
            // A list without filters gives no text: no filter button.
            isVisible = filterConfig.filterButtonText.hasContent()
            setOnClickListener { onFilterButtonClicked() }
        }
    }
}
