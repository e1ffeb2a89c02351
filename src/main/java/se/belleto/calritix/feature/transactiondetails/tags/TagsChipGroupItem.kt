/*
 * Shows a list of tag chips as one Groupie item, where bind inflates a fresh chip view per
 * TagChipData into the layout's chip group. Each chip gets its text and a listener wrapping its
 * click lambda. The item id comes only from the class and layout, so every instance shares it.
 */
package se.belleto.calritix.feature.transactiondetails.tags

import actionclick.ActionClickListener
import android.view.LayoutInflater
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import java.util.Objects
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.chip.OakChip
import se.belleto.calritix.ui.chip.OakChipGroup
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.setOakText

class TagsChipGroupItem(
    val chips: ArrayList<TagChipData>,
): Item<ViewHolder>(Objects.hash(TagsChipGroupItem::class.java, R.layout.tags_chip_group_item).toLong()) {
    val itemId: Long = Objects.hash(TagsChipGroupItem::class.java, R.layout.tags_chip_group_item).toLong()

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is TagsChipGroupItem) {
            return false
        }

        if (chips != other.chips) {
            return false
        }
        // Because itemId is the same for every instance, in practice only the chips list can make
        // two items unequal.
        if (itemId != other.itemId) {
            return false
        }

        return true
    }

    override fun hashCode(): Int {
        var result = chips.hashCode()
        result = 31 * result + itemId.hashCode()
        return result
    }

    override fun bind(viewHolder: ViewHolder, position: Int) {
        val group: OakChipGroup = viewHolder.itemView.findViewById(R.id.tags_chip_group)
        val ctx = viewHolder.itemView.context

        // A recycled view may still hold the chips of an earlier bind, and without this the new
        // chips would be appended after them.
        group.removeAllViews()
        for (chip in this.chips) {
            val label: OakText = chip.text
            val lambda: (()->Unit)? = chip.onClick

            // attachToRoot is false so the chip takes the group's layout params without being
            // attached yet, since it is added explicitly on the next line.
            val chipItem = LayoutInflater.from(ctx).inflate(R.layout.tags_chip_entry_item, group, false)
            group.addView(chipItem)
            val oakChip = chipItem as OakChip

            oakChip.setOakText(label)
            oakChip.setOnClickListener(ActionClickListener(3, lambda))
            // Chips act as plain tappable labels, with no close icon and no checked state.
            oakChip.setCloseIconVisible(false)
            oakChip.setChecked(false)
            oakChip.setCheckable(false)
        }
    }

    override fun getLayout(): Int {
        return R.layout.tags_chip_group_item
    }

    override fun toString(): String {
        return "TagsChipGroupItem(" +
                "chips=$chips, " +
                "itemId=$itemId" +
                ")"
    }

    companion object
}
