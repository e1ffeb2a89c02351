/*
 * Renders a row of action chips from a list of labels inside a Groupie list item and reports
 * clicks by the label's position. bind hides the explanation header and adds one chip per label.
 * unbind removes the chips, so a recycled view starts empty before its next bind.
 */
package se.belleto.calritix.feature.savingsinvestments.favorites.list.listitem

import androidx.core.view.isVisible

import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder

import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.chip.OakChip
import se.belleto.calritix.ui.chip.OakChipGroup
import se.belleto.calritix.ui.text.OakSubHeader

class ChipGroupItem(
    val items: List<String>,
    id: Long,
    val onChipClick: (Int) -> Unit
) : Item<ViewHolder>(id) {

    override fun bind(viewHolder: ViewHolder, position: Int) {
        with(viewHolder.itemView) {
            findViewById<OakSubHeader>(R.id.explanation_copy).isVisible = false

            findViewById<OakChipGroup>(R.id.chip_group).let { chipGroup ->
                items.forEachIndexed { idx, item ->
                    OakChip.create(OakChip.Style.ACTION, chipGroup.context, chipGroup).apply {
                        // The chip's view id and the callback index are both the label's position.
                        // For items ["A", "B"], tapping "B" calls onChipClick(1).
                        id = idx
                        text = item
                        setOnClickListener { onChipClick(idx) }
                        chipGroup.addView(this)
                    }
                }
            }
        }
    }

    override fun unbind(viewHolder: ViewHolder) {
        with(viewHolder.itemView) {
            super.unbind(viewHolder)
            // Clearing here is needed because bind only adds chips. Without it, a reused view
            // would keep the previous item's chips and show them twice.
            findViewById<OakChipGroup>(R.id.chip_group).let { chipGroup ->
                chipGroup.removeAllViews()
            }
        }
    }

    override fun getLayout(): Int = R.layout.item_chip_group
}
