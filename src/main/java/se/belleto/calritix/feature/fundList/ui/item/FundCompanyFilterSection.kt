/*
 * Builds the fund-company part of the filter with up to two chips: one mirrors the single fund
 * company whose id is the fixed id string, and one summarises all other companies. The first chip
 * toggles that company's entry directly. The second opens the checkbox dialog over the other
 * companies, and OK writes the choices back into those entries of filterData. update() derives
 * both chips from filterData each time, so their state follows the underlying entries.
 */
package se.belleto.calritix.feature.fundList.ui.item

import androidx.annotation.StringRes
import com.xwray.groupie.Item
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.feature.fundList.extensions.copyCheckedStates
import se.belleto.calritix.feature.fundList.extensions.createFilterEntry
import se.belleto.calritix.feature.fundList.extensions.showFilterDialog
import se.belleto.calritix.feature.fundList.ui.model.FundListFilterUiData
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.funds.response.FilterEntry
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.OakSubHeaderItem
import se.belleto.calritix.ui.utils.OakText

class FundCompanyFilterSection(
    private val filterData: FundListFilterUiData,
) : Section() {

    enum class ChipType(@StringRes val labelRes: Int) {
        BELLETO_ROBUR(R.string.fund_list_filter_belleto_robur),
        FUND_COMPANIES(R.string.fund_list_filter_fund_companies)
    }

    /**
     * Recomputed on each access; filter returns a new list, but its elements are the same
     * FilterEntry objects held by filterData.fundCompanies.
     */
    private val otherFundCompanies: List<FilterEntry>
        get() = filterData.fundCompanies.filter { it.id != "U3dlZGJhbmsgUm9idXI=" }

    private fun findBelletoRobur(): FilterEntry? {
        return filterData.fundCompanies.find { it.id == "U3dlZGJhbmsgUm9idXI=" }
    }

    init {
        update()
    }

    private fun update() {
        // Null when no company has the fixed id, and then this chip is left out.
        val robur = findBelletoRobur()?.let {
            FilterEntry(
                id = "BELLETO_ROBUR",
                type = 8,
                name = ResourcesUtil.getString(ChipType.BELLETO_ROBUR.labelRes),
                isChecked = it.isChecked,
            )

        }
        val otherCompanies = createFilterEntry(
            ChipType.FUND_COMPANIES.labelRes,
            "FUND_COMPANIES",
            otherFundCompanies
        )

        val chipEntries = listOfNotNull(
            robur,
            otherCompanies
        )

        val items = mutableListOf<Item<*>>()

        if (chipEntries.isNotEmpty()) {
            items.add(OakSpaceItem(size = OakSpacingSize.DOUBLE))
            items.add(
                OakSubHeaderItem(
                    OakText(R.string.fund_list_filter_fund_companies)
                )
            )
            items.add(
                ChipGroupFilterItem(
                    filterEntries = chipEntries,
                    onChipCheckedChange = { context, filterEntry, isChecked ->
                        if (filterEntry.id == "BELLETO_ROBUR") {
                            // Changes the real entry without a rebuild; the chip view already
                            // shows the new state.
                            findBelletoRobur()?.isChecked = isChecked
                        } else {
                            // Captured once so onApply writes back into the same entries the
                            // dialog was opened with.
                            val companies = otherFundCompanies
                            showFilterDialog(
                                filterEntries = companies,
                                context = context,
                                title = OakText(R.string.fund_list_filter_fund_companies),
                                onApply = { newEntries ->
                                    copyCheckedStates(companies, newEntries)
                                    update()
                                },
                                onCancel = { update() }
                            )
                            // Rebuilds right after opening the dialog, which resets the summary
                            // chip to its derived state while the dialog is showing.
                            update()
                        }
                    }
                )
            )
        }

        // Inherited Section.update(list), which replaces the shown items.
        update(items)
    }
}
