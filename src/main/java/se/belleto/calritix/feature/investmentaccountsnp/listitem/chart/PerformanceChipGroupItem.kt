/*
 * Shows a row of period chips and turns the user's choice into a PerformanceTimePeriod. bind maps
 * each chip view to a period and listens for check changes. When the row is bound again, it
 * re-checks the chip for selectedPeriod. selectedPeriod is the state kept across binds: the check
 * listener writes it and the next bind reads it. The item ID comes only from the layout hash, so
 * every instance has the same ID.
 */
package se.belleto.calritix.feature.investmentaccountsnp.listitem.chart

import android.view.View
import androidx.viewbinding.ViewBindings
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import java.util.Objects
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.investmentaccountsnp.model.PerformanceTimePeriod
import se.belleto.calritix.ui.chip.OakChip
import se.belleto.calritix.ui.chip.OakChipGroup

class PerformanceChipGroupItem(
    private val listener: (PerformanceTimePeriod) -> Unit
) : Item<ViewHolder>(Objects.hash(R.layout.performance_chip_group).toLong()) {

    /**
     * Null until a chip has been checked. bind reads it to restore the checked chip after the view
     * is recycled.
     */
    var selectedPeriod: PerformanceTimePeriod? = null

    override fun bind(viewHolder: ViewHolder, position: Int) {
        viewHolder.itemView.run {
            val chipGroup = requireChildView<OakChipGroup>(R.id.chip_group)
            val chipMax = requireChildView<OakChip>(R.id.chip_max)
            val chipOneYear = requireChildView<OakChip>(R.id.chip_one_year)
            val chipThisYear = requireChildView<OakChip>(R.id.chip_this_year)
            val chipSixMonths = requireChildView<OakChip>(R.id.chip_six_months)
            val chipThreeMonths = requireChildView<OakChip>(R.id.chip_three_months)
            val chipOneMonths = requireChildView<OakChip>(R.id.chip_one_months)
            val chipOneWeek = requireChildView<OakChip>(R.id.chip_one_week)

            val chipToTimePeriod = mapOf(
                chipMax to PerformanceTimePeriod.MAX,
                chipOneYear to PerformanceTimePeriod.ONE_YEAR,
                chipThisYear to PerformanceTimePeriod.THIS_YEAR,
                chipSixMonths to PerformanceTimePeriod.SIX_MONTHS,
                chipThreeMonths to PerformanceTimePeriod.THREE_MONTHS,
                chipOneMonths to PerformanceTimePeriod.ONE_MONTH,
                chipOneWeek to PerformanceTimePeriod.ONE_WEEK
            )
            chipGroup.setOnCheckedStateChangeListener { _, _ ->
                chipToTimePeriod.entries
                    .firstOrNull { it.key.isChecked }
                    ?.let { entry ->
                        selectedPeriod = entry.value
                        listener(entry.value)
                    }
            }

            // Only check a chip when a period has been selected
            if (selectedPeriod != null) {
                // first() throws if no chip in the map has selectedPeriod as its value.
                chipToTimePeriod
                    .filter {
                        it.value == selectedPeriod
                    }
                    .keys
                    .first()
                    .isChecked = true
            }
        }
    }

    // Looks up a child view and fails with its resource name when it is missing
    private fun <T : View> View.requireChildView(id: Int): T =
        ViewBindings.findChildViewById<T>(this, id)
            ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(id))

    override fun getLayout(): Int {
        return R.layout.performance_chip_group
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
