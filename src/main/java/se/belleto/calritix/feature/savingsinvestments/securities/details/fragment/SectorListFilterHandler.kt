/*
 * Rebuilds the sector list filter's country chip group from observed view data when type is 0. For
 * any other type it builds SectorListFilterViewModel from the fragment's navigation args and from
 * a SavedStateHandle made from the CreationExtras passed as p0.
 */
package se.belleto.calritix.feature.savingsinvestments.securities.details.fragment

import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.CreationExtras

import java.util.Objects

import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.savingsinvestments.securities.details.viewmodel.SectorListFilterViewModel
import se.belleto.calritix.feature.savingsinvestments.securities.market.listitem.VerticalChipGroupItem

/**
 * Shared callback of [SectorListFilterFragment]; [type] selects the country list observer or the view model factory.
 */
class SectorListFilterHandler(@JvmField val fragment: SectorListFilterFragment, @JvmField val type: Int) : (Any?) -> Any? {

    override fun invoke(p0: Any?): Any? {
        // Type 0 expects ViewData. Any other type expects CreationExtras and reads the list id and
        // country codes from the same args filter.
        return when (type) {
            0 -> {
                val data = p0 as SectorListFilterViewModel.ViewData
                // The section always holds one multi-select chip group with a fixed content hash.
                // selectedPositions lists the indices of the selected countries, so countries
                // [unselected, selected, selected] give [1, 2].
                fragment.filterSection.update(
                    listOf(
                        VerticalChipGroupItem(
                            label = fragment.getString(R.string.list_country),
                            chipValues = data.countries.map { country -> country.name },
                            selectedPositions = data.countries
                                .mapIndexedNotNull { index, country ->
                                    index.takeIf { country.isSelected }
                                },
                            isMultiSelect = true,
                            _contentHashCode = Objects.hash("CountryChipGroup").toLong(),
                            onChipSelected = CountryChipSelectionHandler(2, fragment, data)
                        )
                    ), true
                )
                Unit
            }

            else -> SectorListFilterViewModel(
                (fragment.args.value as SectorListFilterFragmentArgs).filter.listId,
                (fragment.args.value as SectorListFilterFragmentArgs).filter.countryCodes,
                (p0 as CreationExtras).createSavedStateHandle()
            )
        }
    }

}
