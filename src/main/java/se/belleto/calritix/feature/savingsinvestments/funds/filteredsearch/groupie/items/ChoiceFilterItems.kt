package se.belleto.calritix.feature.savingsinvestments.funds.filteredsearch.groupie.items

import android.widget.CompoundButton
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.savingsinvestments.common.session.SavingsInvestmentsSession
import se.belleto.calritix.feature.savingsinvestments.funds.fundlist.model.FilterValues
import se.belleto.calritix.feature.savingsinvestments.funds.fundlist.model.fundListActivityScopedSingleton
import se.belleto.calritix.ui.chip.OakChip
import se.belleto.calritix.ui.chip.OakChipGroup

/**
 * One choice chip for each of [options] (the bank's fund filters); a checked chip's name is kept in
 * the list [selected] of the shared filter values.
 */
abstract class ChoiceFilterItem : Item<ViewHolder>() {

    protected abstract fun options(): List<String>

    protected abstract fun selected(filter: FilterValues): MutableList<String>

    override fun getLayout(): Int = R.layout.item_focus_filter_chip_group

    override fun bind(viewHolder: ViewHolder, position: Int) {
        val filter = fundListActivityScopedSingleton(viewHolder.itemView.context)?.userData?.filterValues
        val chipGroup = viewHolder.itemView.findViewById<OakChipGroup>(R.id.chipGroup)
        chipGroup.removeAllViews()
        options().forEach { option ->
            val chip = OakChip.create(OakChip.Style.CHOICE, chipGroup.context, chipGroup)
            chip.text = option
            chip.isChecked = filter?.let { option in selected(it) } == true
            chip.setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener { _, isChecked ->
                filter?.let { if (isChecked) selected(it) += option else selected(it) -= option }
            })
            chipGroup.addView(chip)
        }
    }
}

/** The focuses (regions, sectors) the fund list can be filtered on. */
class FocusFilterItem : ChoiceFilterItem() {
    override fun options(): List<String> = SavingsInvestmentsSession.fundFilters?.focuses.orEmpty()
    override fun selected(filter: FilterValues): MutableList<String> = filter.focuses
}

/** The fund companies the fund list can be filtered on. */
class CompanyFilterItem : ChoiceFilterItem() {
    override fun options(): List<String> = SavingsInvestmentsSession.fundFilters?.companies.orEmpty()
    override fun selected(filter: FilterValues): MutableList<String> = filter.companies
}
