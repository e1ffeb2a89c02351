/*
 * Rebuilds this section from scratch each time the fund list's filter values change, giving it two
 * rows: a search field and a sort/filter toolbar. The filter button is shown as active when any
 * filter flag is on or any fund type is chosen. The sort button shows the text of the current sort
 * method's string resource.
 */
package se.belleto.calritix.feature.savingsinvestments.funds.fundlist.groupie

import com.xwray.groupie.Section

import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.feature.savingsinvestments.funds.fundlist.model.FundListUserData
import se.belleto.calritix.ui.listitems.search.FilterConfig
import se.belleto.calritix.ui.listitems.search.OakSortFilterToolbarItem
import se.belleto.calritix.ui.listitems.search.SortConfig
import se.belleto.calritix.ui.utils.OakText

internal class SearchAndFilterSection(
    private val userData: FundListUserData,
    private val onFilterButtonClicked: () -> Unit
) : Section() {

    // region LiveData Observer
    init {
        // observeForever also delivers the current value at once if one is already set; if no
        // filter values exist yet, the section stays empty until the first value arrives.
        userData.filterValuesLiveData.observeForever {
            refreshItems()
        }
    }
    // endregion

    // region Data Manipulation
    private fun refreshItems() {
        // Clearing first keeps repeated emissions from stacking duplicate rows.
        clear()

        // Search field
        add(FundsListSearchItem())

        // Filter/Sort buttons
        val filterConfig = FilterConfig(
            filterButtonText = OakText(R.string.generic_filter),
            filterButtonContentDescription = OakText(R.string.sni_funds_filter_content_description),
            filterIsActive = userData.filterValuesLiveData.value?.let {
                // For example, all three flags false and no fund types gives an inactive button; a
                // null filter value also gives false.
                return@let it.mainOffering || it.guidedFunds || it.sustainableFunds ||
                    it.fundTypes.isNotEmpty()
            } ?: false
        )

        // sortMethod holds a string resource id, so a null id passes null text to the button.
        val sortConfig = SortConfig(
            sortButtonText = OakText(userData.sortMethod.value?.let { ResourcesUtil.getString(it) }),
            sortButtonContentDescription = OakText(R.string.sni_funds_sort_content_description)
        )

        add(
            OakSortFilterToolbarItem(
                sortConfig = sortConfig,
                filterConfig = filterConfig,
                onSortButtonClicked = {},
                onFilterButtonClicked = onFilterButtonClicked
            )
        )
    }
    // endregion
}
