/*
 * Groupie item that shows a horizontal row of choice chips, one per ChipUnit, with the chip for
 * selectedUnit checked. bind rebuilds the chips only when their tags differ from units, and after
 * a rebuild it scrolls to the selected chip. It then always runs setChipListener, which resets the
 * checked state and listener of every chip. Checking a chip writes selectedUnit and reports the
 * unit and its index to onUnitSelected.
 */
package se.belleto.calritix.feature.advisory.customerInventory.udf.item

import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import androidx.core.view.forEach
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import java.util.Objects
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.feature.advisory.customerInventory.udf.model.ChipUnit
import se.belleto.calritix.feature.advisory.databinding.ChipUnitsBinding
import se.belleto.calritix.ui.annotation.LocalUiComponent
import se.belleto.calritix.ui.chip.OakChip
import se.belleto.calritix.ui.text.OakErrorMessage

/**
 * The item id hashes the layout, selectedUnit and units at construction. For example, the same
 * units with a different selection give a different id, and later writes to selectedUnit leave the
 * id unchanged.
 */
@LocalUiComponent
class EconomyChipUnitsItem(
    val units: ArrayList<ChipUnit>,
    val onUnitSelected: (unit: ChipUnit, index: Int) -> Unit,
    var selectedUnit: ChipUnit
) : Item<ViewHolder>(
    Objects.hash(R.layout.chip_units, selectedUnit, units).toLong()
) {
    lateinit var scrollView: HorizontalScrollView
    /**
     * Index of selectedUnit in units, written only during a rebuild. It keeps its previous value,
     * starting at 0, when selectedUnit is not among units.
     */
    var selectedIndex: Int = 0
    lateinit var errorMessage: OakErrorMessage
    lateinit var rootLayout: LinearLayout

    override fun getLayout(): Int {
        return R.layout.chip_units
    }

    override fun bind(viewHolder: ViewHolder, position: Int) {

        val binding = ChipUnitsBinding.bind(viewHolder.itemView)
        errorMessage = binding.errorMessageWithIcon
        rootLayout = binding.linearLayout
        scrollView = binding.fundTradingUUnitChipScrollView

        // Chips are created only when the group does not hold these units' chips already, so a rebound
        // recycled view keeps its chips from the earlier bind of the same units (another step's chips go).
        val shownUnits = (0 until binding.economyChipGroup.childCount).map { binding.economyChipGroup.getChildAt(it).tag }
        // List equality compares the chip tags element by element, so tags [A, B] match units [A,
        // B] but not [B, A].
        if (shownUnits != units) {
            binding.economyChipGroup.removeAllViews()
            units.forEachIndexed { index, expService ->
                val chipText = ResourcesUtil.getString(expService.text)
                val newChip = OakChip.create(
                    OakChip.Style.CHOICE,
                    binding.economyChipGroup.context,
                    binding.economyChipGroup
                )
                newChip.text = chipText
                newChip.tag = expService

                if (expService == selectedUnit) {
                    selectedIndex = index
                }

                // This listener is replaced by setChipListener later in the same bind.
                newChip.setOnCheckedChangeListener { _, isChecked ->
                    if (isChecked) {
                        selectedUnit = expService
                        onUnitSelected(selectedUnit, index)
                    }
                }

                binding.economyChipGroup.addView(newChip)
            }
            // Posting defers the scroll until after the new chips are laid out. It takes the chip
            // at selectedIndex from the scroll view's first child and scrolls to that chip's left
            // edge.
            scrollView.post {
                val selectedChip = (scrollView.getChildAt(0) as? ViewGroup)?.getChildAt(selectedIndex)
                selectedChip?.let { scrollView.smoothScrollTo(it.left, 0) }
            }
        }
        binding.economyChipGroup.setChipListener(selectedUnit)
    }

    /**
     * Children that are not OakChip are skipped. Each chip's listener is detached before isChecked
     * is set, so syncing the checked state does not call onUnitSelected. The index reported later
     * comes from indexOf, which gives -1 for a unit not in units.
     */
    private fun ViewGroup.setChipListener(selected: ChipUnit) {
        forEach { view ->
            when (view) {
                is OakChip -> {
                    val expService = view.tag as? ChipUnit
                    view.setOnCheckedChangeListener(null)
                    view.isChecked = expService == selected
                    view.setOnCheckedChangeListener { _, isChecked ->
                        if (isChecked && expService != null) {
                            selectedUnit = expService
                            onUnitSelected(expService, units.indexOf(expService))
                        }
                    }
                }
            }
        }
    }

    companion object {
        const val DEFAULT_POSITION = 0
    }
}
