/*
 * Shows one checkbox row that is tied to one of three on/off flags in the shared filter values,
 * which come from the activity-scoped fund list view model. Ticking the box writes the new state
 * back to that flag. filterId is a string resource id with two jobs: it is the row's label, and it
 * picks which flag the row reads and writes. For any other id the box shows unchecked and toggling
 * it changes nothing.
 */
package se.belleto.calritix.feature.savingsinvestments.funds.filteredsearch.groupie.items

import android.widget.CompoundButton
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.savingsinvestments.funds.fundlist.model.FilterValues
import se.belleto.calritix.feature.savingsinvestments.funds.fundlist.model.fundListActivityScopedSingleton
import se.belleto.calritix.ui.selection.OakCheckBox

class MainFilterItem(private val filterId: Int) : Item<ViewHolder>() {

    companion object {
        const val NO_FILTER_ID = 0
    }

    override fun getLayout(): Int {
        return R.layout.item_filter_list_checkbox
    }

    override fun bind(viewHolder: ViewHolder, position: Int) {
        with(viewHolder.itemView) {
            val fundListViewModel = fundListActivityScopedSingleton(context)
            val filter = fundListViewModel?.userData?.filterValues

            val checkboxFilter = findViewById<OakCheckBox>(R.id.filterListCheckboxId)
            // The result is a nullable Boolean because the filter may be null. `checked == true`
            // below turns null into unchecked.
            val checked = when (filterId) {
                R.string.sni_fund_list_main_offerring_2 -> {
                    filter?.mainOffering
                }
                R.string.sni_fund_list_guided_funds -> {
                    filter?.guidedFunds
                }
                R.string.sni_funds_best_performance_sustainable_funds -> {
                    filter?.sustainableFunds
                }
                else -> {
                    false
                }
            }
            checkboxFilter.setCheckedWithOutCheckedChangeCallback(checked == true)
            checkboxFilter.setLabel(context.getString(filterId))
            // A new listener is attached on every bind. A recycled view therefore writes to the
            // filter captured in the latest bind, not to the filter from an earlier row.
            checkboxFilter.setOnCheckedChangeListener(
                CheckBoxChangeListener(filterId, filter)
            )
        }
    }

    /**
     * Holds the FilterValues reference taken at bind time and changes it in place. If that
     * reference is null, toggling does nothing. The same three ids are matched as in bind, and any
     * other id is ignored.
     */
    private class CheckBoxChangeListener(
        val filterId: Int,
        val filter: FilterValues?
    ) : CompoundButton.OnCheckedChangeListener {

        override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
            filter?.apply {
                when (filterId) {
                    R.string.sni_fund_list_main_offerring_2 -> {
                        mainOffering = isChecked
                    }
                    R.string.sni_fund_list_guided_funds -> {
                        guidedFunds = isChecked
                    }
                    R.string.sni_funds_best_performance_sustainable_funds -> {
                        sustainableFunds = isChecked
                    }
                }
            }
        }
    }
}
