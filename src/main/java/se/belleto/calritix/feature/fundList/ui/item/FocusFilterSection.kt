/*
 * Builds the focus part of the fund list filter: one summary chip per non-empty category list in
 * filterData, shown under spacing and a sub-header. Tapping a chip opens the checkbox dialog for
 * that category's entries. OK copies the dialog's choices back into filterData, and both OK and
 * Cancel rebuild the section. Each rebuild runs update(), which recomputes the chips from
 * filterData, so a chip's checked state shows whether any entry in its category is checked, not
 * the tap itself.
 */
package se.belleto.calritix.feature.fundList.ui.item

import androidx.annotation.StringRes
import com.xwray.groupie.Item
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.fundList.extensions.copyCheckedStates
import se.belleto.calritix.feature.fundList.extensions.createFilterEntry
import se.belleto.calritix.feature.fundList.extensions.showFilterDialog
import se.belleto.calritix.feature.fundList.ui.model.FundListFilterUiData
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.funds.response.FilterEntry
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.OakSubHeaderItem
import se.belleto.calritix.ui.utils.OakText

class FocusFilterSection(
    private val filterData: FundListFilterUiData,
) : Section() {

    // Focus chip types; a chip entry's id is the constant's name
    enum class ChipType(@StringRes val labelRes: Int) {
        FIXED_INCOME(R.string.fund_list_filter_fixed_income),
        MIXED_FUND(R.string.fund_list_filter_mixed_fund),
        INDUSTRY(R.string.fund_list_filter_industry),
        REGION(R.string.fund_list_filter_region),
        COMPANY_TYPE(R.string.fund_list_filter_company_type),
        ALTERNATIVE(R.string.fund_list_filter_alternative),
    }

    init {
        update()
    }

    private fun update() {
        val items = mutableListOf<Item<*>>()

        // These ids must equal the ChipType constant names, because the tap handler maps a chip
        // back to its category by name. Chips appear in this list's order, not enum order, and a
        // category with an empty list yields no chip.
        val chipEntries = listOfNotNull(
            createFilterEntry(ChipType.FIXED_INCOME.labelRes, "FIXED_INCOME", filterData.fixedIncomes),
            createFilterEntry(ChipType.MIXED_FUND.labelRes, "MIXED_FUND", filterData.mixedFunds),
            createFilterEntry(ChipType.REGION.labelRes, "REGION", filterData.regions),
            createFilterEntry(ChipType.INDUSTRY.labelRes, "INDUSTRY", filterData.industries),
            createFilterEntry(ChipType.COMPANY_TYPE.labelRes, "COMPANY_TYPE", filterData.companyTypes),
            createFilterEntry(ChipType.ALTERNATIVE.labelRes, "ALTERNATIVE", filterData.alternative)
        )

        // If every category is empty, the section is replaced by no items at all.
        if (chipEntries.isNotEmpty()) {
            items.add(OakSpaceItem(size = OakSpacingSize.DOUBLE))
            items.add(
                OakSubHeaderItem(
                    OakText(R.string.fund_list_filter_focus)
                )
            )

            items.add(ChipGroupFilterItem(
                filterEntries = chipEntries,
                onChipCheckedChange = { context, filterEntry, _ ->
                    val chipType = ChipType.values().find { it.name == filterEntry.id }
                    val entries: List<FilterEntry>? = when (chipType) {
                        ChipType.FIXED_INCOME -> filterData.fixedIncomes
                        ChipType.MIXED_FUND -> filterData.mixedFunds
                        ChipType.INDUSTRY -> filterData.industries
                        ChipType.REGION -> filterData.regions
                        ChipType.COMPANY_TYPE -> filterData.companyTypes
                        ChipType.ALTERNATIVE -> filterData.alternative
                        else -> null
                    }

                    entries?.let {
                        // Joins the focus label and the tapped category's label with " - ", for
                        // example the focus label followed by the region label for the region
                        // chip.
                        val title = OakText("${context.getString(R.string.fund_list_filter_focus)} - ${context.getString(
                            ChipType.values().find { it.name == filterEntry.id }?.labelRes ?:
                            R.string.empty_label
                        )}")
                        showFilterDialog(
                            filterEntries = it,
                            context = context,
                            title = title,
                            onApply = { newEntries ->
                                copyCheckedStates(it, newEntries)
                                update()
                            },
                            onCancel = { update() }
                        )
                    }

                    update()
                }
            ))
        }

        // This is Groupie's inherited Section.update(list), which replaces the section's contents
        // with these items, not the private no-argument update().
        update(items)
    }
}
