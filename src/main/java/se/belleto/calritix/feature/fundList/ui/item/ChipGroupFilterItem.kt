/*
 * Groupie list item that shows one filter chip per entry inside the row's OakChipGroup and reports
 * each chip toggle to onChipCheckedChange, together with the chip's context. Its stable id comes
 * from the hash code of the entries list.
 */
package se.belleto.calritix.feature.fundList.ui.item

import android.content.Context
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import java.util.Objects
import se.sparbankerna.calritix.R
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.funds.response.FilterEntry
import se.belleto.calritix.ui.chip.OakChip
import se.belleto.calritix.ui.chip.OakChipGroup

open class ChipGroupFilterItem(
    private val filterEntries: List<FilterEntry>,
    val onChipCheckedChange: (Context, FilterEntry, isChecked: Boolean) -> Unit
) :
    Item<ViewHolder>(
        Objects.hash(filterEntries).toLong()
    ) {

    final override fun bind(viewHolder: ViewHolder, position: Int) {
        (viewHolder.itemView as OakChipGroup).apply {
            // The view may be recycled from an earlier bind, so old chips are removed before the
            // new ones are added.
            removeAllViews()
                val chips = filterEntries.map { filterEntry ->
                    OakChip.create(
                        OakChip.Style.FILTER,
                        this.context,
                        this
                    ).also {
                        it.text = filterEntry.name
                        // The checked state is set before the listener is attached, so restoring
                        // it during bind does not fire the callback.
                        it.isChecked = filterEntry.isChecked
                        it.setOnCheckedChangeListener { _, isChecked ->
                            this@ChipGroupFilterItem.onChipCheckedChange(this.context, filterEntry, isChecked)
                        }
                    }
                }
                chips.forEach {
                    addView(it)
                }
        }
    }

    final override fun getLayout(): Int =
        R.layout.chip_group_filter_item

    companion object {
        val DEFAULT_VALUE = 0
    }
}
