/*
 * Builds one choice chip for each available fund type. A chip is checked when a type with the same
 * id is in the user's selected fund types. Toggling a chip adds that type to the list or removes
 * it.
 */
package se.belleto.calritix.feature.savingsinvestments.funds.filteredsearch.groupie.items

import android.widget.CompoundButton
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.savingsinvestments.common.session.SavingsInvestmentsSession
import se.belleto.calritix.feature.savingsinvestments.funds.fundlist.model.FilterValues
import se.belleto.calritix.feature.savingsinvestments.funds.fundlist.model.fundListActivityScopedSingleton
import se.belleto.calritix.feature.savingsinvestments.tde.model.FundType
import se.belleto.calritix.ui.chip.OakChip
import se.belleto.calritix.ui.chip.OakChipGroup

class TypeFilterItem() : Item<ViewHolder>() {

    companion object {
        const val NO_FILTER_ID = 0
    }

    override fun getLayout(): Int {
        return R.layout.item_focus_filter_chip_group
    }

    override fun bind(viewHolder: ViewHolder, position: Int) {
        with(viewHolder.itemView) {
            val fundListViewModel = fundListActivityScopedSingleton(context)

            // The chain only checks that the request cache holds filters. The types themselves are
            // read from SavingsInvestmentsSession.fundFilters, so when the cache has no filters no
            // chips are created.
            val filterResponse = fundListViewModel
                ?.requestCache
                ?.filters
                ?.let { SavingsInvestmentsSession.fundFilters }
                ?.types

            val filter = fundListViewModel?.userData?.filterValues

            val chipGroupViewId = R.id.chipGroup
            val chipGroup = findViewById<OakChipGroup>(chipGroupViewId)
            // Chips are rebuilt from scratch on every bind. Clearing first keeps a recycled group
            // from collecting duplicate chips.
            chipGroup.removeAllViews()

            filterResponse?.forEach { type ->
                if(type.id != "-"){

                    val chipView = OakChip.create(OakChip.Style.CHOICE, chipGroup.context, chipGroup)
                    chipView.text = type.name
                    // Checked state is matched by id, not by object equality.
                    chipView.isChecked = filter?.fundTypes?.find { it.id == type.id } != null
                    chipView.setOnCheckedChangeListener(CheckBoxChangeListener(type, filter))
                    chipGroup.addView(chipView)
                }
            }
        }
    }

    private class CheckBoxChangeListener(
        val type: FundType,
        val filter: FilterValues?
    ) : CompoundButton.OnCheckedChangeListener {
        /**
         * `it` is a lambda parameter, so `+=` and `-=` here mutate the list in place. The same
         * list is then assigned back to fundTypes. Removal uses the list's equality-based remove,
         * unlike the id match used for the checked state.
         */
        override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
            val list = filter?.fundTypes

            list?.also {
                if(isChecked){
                    it += type
                }else{
                    it -= type
                }

                filter?.fundTypes = it
            }
        }
    }
}
