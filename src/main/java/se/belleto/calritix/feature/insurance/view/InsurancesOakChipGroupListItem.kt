package se.belleto.calritix.feature.insurance.view

import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import java.util.Objects
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.chip.OakChip
import se.belleto.calritix.ui.chip.OakChipGroup

/**
 * A row of choice chips of an insurance screen: one chip a label, the [selected] one
 * checked; a tap on another gives its label to [onSelected].
 */
class InsurancesOakChipGroupListItem(
    private val labels: List<String>?,
    private val selected: String?,
    @Suppress("unused") private val groupIndex: Int,
    private val onSelected: (String) -> Unit
) : Item<ViewHolder>(Objects.hash(R.layout.item_chip_group, labels).toLong()) {

    override fun getLayout(): Int = R.layout.item_chip_group

    override fun bind(viewHolder: ViewHolder, position: Int) {
        val group = viewHolder.itemView.findViewById<OakChipGroup>(R.id.chip_group)
        group.removeAllViews()
        group.isSingleSelection = true
        labels.orEmpty().forEach { label ->
            val chip = OakChip.create(OakChip.Style.CHOICE, group.context, group)
            chip.text = label
            chip.isChecked = label == selected
            chip.setOnClickListener { if (label != selected) onSelected(label) else chip.isChecked = true }
            group.addView(chip)
        }
    }
}
