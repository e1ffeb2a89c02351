/*
 * Renders a highlight area with a title, a description, a bottom explanation and up to four
 * title/value pairs, plus an optional nested list inside an AdapterLinearLayout. The id passed to
 * Item is Objects.hash over a layout resource and all fields in a fixed order, with three null
 * slots, so two items with equal content get the same id. Bind fills every text view through
 * bindOakText. The nested items are rendered by a private BaseAdapter that inflates and binds each
 * Groupie item itself instead of going through a RecyclerView.
 */
package se.belleto.calritix.feature.savingsinvestments.funds.trading.listitems

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.LinearLayout
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import com.google.android.material.textview.MaterialTextView
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import java.util.Objects
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.view.AdapterLinearLayout
import se.belleto.calritix.feature.savingsinvestments.funds.trading.extensions.bindOakText
import se.belleto.calritix.ui.utils.OakText

/**
 * Highlight area list item with an optional nested list of items
 * See also, oak_highlight_area_layout.xml
 */
class HighlightAreaListItemExtended constructor(
    private val titleDescription: OakText?,
    private val title: OakText?,
    private val explanationCopyBottom: OakText? = null,
    private val leftItemTitle: OakText? = null,
    private val leftItemValue: OakText? = null,
    private val rightItemTitle: OakText? = null,
    private val rightItemValue: OakText? = null,
    private val leftItemTitle2: OakText? = null,
    private val leftItemValue2: OakText? = null,
    private val rightItemTitle2: OakText? = null,
    private val rightItemValue2: OakText? = null,
    private val items: List<Item<*>>? = null
) : Item<ViewHolder>(
    Objects.hash(
        R.layout.oak_highlight_area_layout,
        title,
        titleDescription,
        null,
        null,
        null,
        explanationCopyBottom,
        leftItemTitle,
        leftItemValue,
        leftItemTitle2,
        leftItemValue2,
        rightItemTitle,
        rightItemValue,
        rightItemTitle2,
        rightItemValue2,
        items
    ).toLong()
) {
    companion object

    override fun getLayout(): Int = R.layout.fund_trading_highlight_item_extended

    override fun bind(viewHolder: ViewHolder, position: Int) {
        val view = viewHolder.itemView

        view.bindOakText(R.id.title, title)
        view.bindOakText(R.id.title_description, titleDescription)
        // detail_title, detail_value and explanation_copy always get null here, matching the three
        // null slots in the id hash.
        view.bindOakText(R.id.detail_title, null)
        view.bindOakText(R.id.detail_value, null)
        view.bindOakText(R.id.explanation_copy, null)
        view.bindOakText(R.id.explanation_copy_bottom, explanationCopyBottom)
        view.bindOakText(R.id.left_item_title, leftItemTitle)
        view.bindOakText(R.id.left_item_value, leftItemValue)
        view.bindOakText(R.id.left_item_title_2, leftItemTitle2)
        view.bindOakText(R.id.left_item_value_2, leftItemValue2)
        view.bindOakText(R.id.right_item_title, rightItemTitle)
        view.bindOakText(R.id.right_item_value, rightItemValue)
        view.bindOakText(R.id.right_item_title_2, rightItemTitle2)
        view.bindOakText(R.id.right_item_value_2, rightItemValue2)

        // Marks the title as an accessibility heading so screen readers can navigate to it.
        ViewCompat.setAccessibilityHeading(view.findViewById<MaterialTextView>(R.id.title), true)

        val listView = view.findViewById<AdapterLinearLayout>(R.id.list_item_adapter_linear_layout)
        listView?.let { safeListView ->
            val safeItems = items
            // The list is hidden when items is null or empty. An empty list still gets an adapter
            // below but stays invisible.
            safeListView.isVisible = !safeItems.isNullOrEmpty()

            if (safeItems != null) {
                safeListView.adapter = GroupieListItemWidgetAdapter(safeItems)
                // Dividers are switched off, and populate runs only after the adapter has been
                // set.
                safeListView.setShowDividers(LinearLayout.SHOW_DIVIDER_NONE)
                safeListView.populate()
            }
        }
    }

    /**
     * A custom BaseAdapter that shows groupie list items in an AdapterLinearLayout
     */
    private inner class GroupieListItemWidgetAdapter(
        private val items: List<Item<*>>
    ) : BaseAdapter() {
        override fun getCount(): Int = items.size
        override fun getItem(position: Int): Any = items[position]
        /**
         * Ids are simply positions, and hasStableIds below reports them as stable.
         */
        override fun getItemId(position: Int): Long = position.toLong()
        /**
         * Each position is its own view type, and getViewTypeCount returns items.size, so a view
         * is never offered for reuse at another position. For example, three items give types 0, 1
         * and 2 with a count of 3.
         */
        override fun getItemViewType(position: Int): Int {
            return position
        }

        override fun getView(position: Int, view: View?, parent: ViewGroup): View {
            // The cast is unchecked because the list holds Item<*>, while createViewHolder and
            // bind need a concrete holder type.
            @Suppress("UNCHECKED_CAST")
            val item: Item<ViewHolder?> = items[position] as Item<ViewHolder?>

            // The passed-in view is ignored. Every call inflates the item's own layout into parent
            // without attaching it, creates that item's holder and binds it at this position, so
            // repeated calls rebuild the row from scratch.
            val newView: View = LayoutInflater.from(parent.context).inflate(item.layout, parent, false)
            val holder = item.createViewHolder(newView)
            item.bind(holder, position)
            return holder.itemView
        }

        override fun getViewTypeCount(): Int = items.size

        override fun hasStableIds(): Boolean = true

        override fun isEmpty(): Boolean = items.isEmpty()
    }
}
