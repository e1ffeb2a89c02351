/*
 * A Groupie list item that shows a row of tag chips and builds that chip group again from its chip
 * data each time it is bound. Equality and hashing use the chip list and the item id. The id is
 * the same for every instance, so two items differ only when their chips differ. Each chip
 * forwards clicks to the callback in its data. Each chip is shown as a plain button with no close
 * icon and no checked state.
 */
package se.belleto.calritix.feature.periodtransactions.ui.tags

import android.content.Context
import android.view.LayoutInflater
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import java.util.Objects
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.chip.OakChip
import se.belleto.calritix.ui.chip.OakChipGroup
import se.belleto.calritix.ui.utils.setOakText

public class TagsChipGroupItem(
    public val chips: ArrayList<TagChipData>,
) : Item<ViewHolder>(Objects.hash(TagsChipGroupItem::class.java, R.layout.tags_chip_group_item).toLong()) {
    public val itemId: Long = id

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || other !is TagsChipGroupItem) return false

        if (chips != other.chips) return false
        if (itemId != other.itemId) return false

        return true
    }

    override fun hashCode(): Int {
        var result = chips.hashCode()
        result = 31 * result + itemId.hashCode()
        return result
    }

    override fun toString(): String {
        return "TagsChipGroupItem(chips=$chips, itemId=$itemId)"
    }

    override fun bind(viewHolder: ViewHolder, position: Int) {
        val root = viewHolder.itemView
        val chipGroup = root.findViewById<OakChipGroup>(R.id.tags_chip_group)
        val context: Context = root.context

        // A recycled view still holds the chips from its last bind, so without this step new chips
        // would be added after the old ones.
        chipGroup.removeAllViews()

        // The first component of each entry is the chip text and the third is its click callback;
        // the second is not used here.
        chips.forEach { (text, _, onClick) ->
            val chip =
                LayoutInflater.from(context)
                    .inflate(R.layout.tags_chip_entry_item, chipGroup, false)
                    .also { chipGroup.addView(it) } as OakChip
            chip.run {
                setOakText(text)
                setOnClickListener { onClick() }
                isCloseIconVisible = false
                isChecked = false
                isCheckable = false
            }
        }
    }

    override fun getLayout(): Int {
        return R.layout.tags_chip_group_item
    }
}
