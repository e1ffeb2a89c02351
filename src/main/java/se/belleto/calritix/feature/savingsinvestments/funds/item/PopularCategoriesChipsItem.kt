package se.belleto.calritix.feature.savingsinvestments.funds.item

import com.google.android.material.chip.Chip
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import java.util.Objects
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.savingsinvestments.databinding.ItemPopularCategoriesChipsBinding

/**
 * Item id hashes a layout id with selectedIndex, so items with different selected chips get
 * different ids.
 */
class PopularCategoriesChipsItem(
    private val selectedIndex: Int,
    private val onSelectionChanged: (String) -> Unit
) : Item<ViewHolder>(Objects.hash(R.layout.oak_action_card_image_right_item, selectedIndex).toLong()) {

    override fun getLayout(): Int = R.layout.item_popular_categories_chips

    override fun bind(viewHolder: ViewHolder, position: Int) {
        val viewBinding = ItemPopularCategoriesChipsBinding.bind(viewHolder.itemView)

        // Checked before the listener is set, so binding (inside a layout pass) reports nothing.
        // Assumes the chip group has a child at selectedIndex; getChildAt returns null when it
        // does not, and this line then throws.
        viewBinding.chipGroup.setOnCheckedStateChangeListener(null)
        (viewBinding.chipGroup.getChildAt(selectedIndex) as Chip).isChecked = true

        // The checked chip's tag string is what gets reported, so every chip needs a tag set in
        // the layout.
        viewBinding.chipGroup.setOnCheckedStateChangeListener { chipGroup, position ->
            val checkedChip = chipGroup.findViewById<Chip>(chipGroup.checkedChipId)
            onSelectionChanged.invoke(checkedChip.tag.toString())
        }
    }

    companion object {
        const val defaultIndex = 0
    }
}
