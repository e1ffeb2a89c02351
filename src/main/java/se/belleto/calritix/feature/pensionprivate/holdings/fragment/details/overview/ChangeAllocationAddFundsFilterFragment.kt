/*
 * Builds and drives a filter screen for a fund list. onViewCreated copies the view model's current
 * FundListRequest into filterRequest, wires the toolbar and a clear menu, then calls
 * updateFilterItems. updateFilterItems turns filterRequest and viewModel.fundFilters into a flat
 * list of Groupie groups: a help link, three checkbox filters, type chips, one counted row per
 * focus category that has entries, two range sliders and a show button. It replaces the contents
 * of one shared Section with that list. The checkbox callbacks and the clear action change only
 * filterRequest; updateSelectedIds is a pure helper that adds or removes one entry id in a list of
 * ids.
 */
package se.belleto.calritix.feature.pensionprivate.holdings.fragment.details.overview

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View

import androidx.activity.ComponentActivity
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.MenuProvider
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.navigation.fragment.navGraphViewModels

import com.xwray.groupie.Group
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Section

import app.factory.ServiceFactory

import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.setup
import se.belleto.calritix.feature.pensionprivate.holdings.model.FundListRequest
import se.belleto.calritix.feature.pensionprivate.holdings.viewmodel.ChangeAllocationAddFundsViewModel
import se.belleto.calritix.savingsinvestments.groupie.ChipGroupItem
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.funds.request.UniverseType
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.funds.response.FilterEntry
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.chip.OakChip
import se.belleto.calritix.ui.listitems.Button
import se.belleto.calritix.ui.listitems.OakButtonItem
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakRangeSliderItem2
import se.belleto.calritix.ui.listitems.OakSelectionItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.OakSubHeaderItem
import se.belleto.calritix.ui.listitems.SelectionConfig
import se.belleto.calritix.ui.listitems.SelectionType
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.ValueConfig
import se.belleto.calritix.ui.slider.OakSliderLabelFormatter
import se.belleto.calritix.ui.slider.RangeSliderConfig
import se.belleto.calritix.ui.slider.RangeSliderLabels
import se.belleto.calritix.ui.utils.OakText

import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.monthlysavings.analytics.ListItemAdder

/**
 * The layout id passed to the Fragment constructor is inflated by the framework, so onViewCreated
 * only binds the existing view and does not inflate it.
 */
internal class ChangeAllocationAddFundsFilterFragment : Fragment(R.layout.fragment_recycler_view_with_toolbar) {

    /**
     * Scoped to the pension holdings nav graph, so every destination in that graph that asks for
     * it gets the same instance; it is created lazily on first access.
     */
    val viewModel: ChangeAllocationAddFundsViewModel by navGraphViewModels(R.id.nav_graph_pension_holdings)

    /**
     * Local working copy of the request that this screen edits. It starts as a default request and
     * is replaced in onViewCreated.
     */
    var filterRequest = FundListRequest()

    /**
     * One Section kept for the fragment's lifetime; each rebuild replaces its contents instead of
     * creating a new adapter.
     */
    val section = Section()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val viewBinding = FragmentRecyclerViewWithToolbarBinding.bind(view)

        val toolbar = viewBinding.toolbar

        (activity as? AppCompatActivity)?.setSupportActionBar(toolbar)
        toolbar.setup(OakText(R.string.generic_filter), CallUsClickListener(this, 2))

        // A null view model value keeps the current request. Because this runs on every view
        // creation, a recreated view starts again from the view model's request.
        filterRequest = viewModel.fundListRequest.value ?: filterRequest

        val rView = viewBinding.recyclerView

        val adapter = GroupAdapter<GroupieViewHolder>()
        adapter.N(section)
        rView.adapter = adapter

        // Runs after filterRequest is taken from the view model, so the first build shows its
        // checkbox states and counts.
        updateFilterItems()

        // requireActivity throws if the fragment is detached, which is not the case while its view
        // is being created.
        val menuHost: ComponentActivity = requireActivity()
        // Tying the provider to viewLifecycleOwner with RESUMED shows the menu only while resumed
        // and removes the provider when the view is destroyed, so recreated views do not stack
        // duplicate menus.
        menuHost.addMenuProvider(
            object : MenuProvider {

                override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                    menuInflater.inflate(R.menu.clear_filters, menu)
                }

                override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                    return when (menuItem.itemId) {
                        R.id.action_clear -> {
                            // Clearing resets every field to the FundListRequest defaults, and the
                            // rebuild makes the checkboxes and the selected/total counts show
                            // them.
                            filterRequest = FundListRequest()
                            updateFilterItems()
                            true
                        }
                        else -> false
                    }
                }
            },
            viewLifecycleOwner,
            Lifecycle.State.RESUMED
        )
    }

    /**
     * Reads fundFilters once per call and does not observe it, so filter data that arrives later
     * appears only on the next rebuild.
     */
    fun updateFilterItems() {
        val list = mutableListOf<Group>()

        list.add(
            OakLinkItem(
                linkType = OakLink.LinkType.HELP,
                text = OakText(R.string.pension_portfolio_change_allocation_add_funds_filter_about_fund_offering),
                onWebLinkClickListener = FilterClickListener(this, 1),
            )
        )

        // Checked only for BUYABLE. Unchecking stores ALL, so any other universe value shows as
        // unchecked.
        val buyableFundsFilter = filterRequest.universe == UniverseType.BUYABLE
        // The checkbox callbacks only replace filterRequest and do not rebuild the list, so the
        // other rows are not redrawn by them.
        val mainFundsFilter = createSelectionItem(
            R.string.pension_portfolio_change_allocation_add_funds_filter_main_offering,
            callback = { isSelected ->
                filterRequest = filterRequest.copy(
                    universe = if (isSelected) UniverseType.BUYABLE else UniverseType.ALL
                )
            },
            checked = buyableFundsFilter
        )

        // A null or false fundGuide both show unchecked; after a toggle an explicit Boolean is
        // stored instead of null.
        val fundGuideFilterValue = filterRequest.fundGuide == true
        val fundGuideFilter = createSelectionItem(
            labelId = R.string.pension_portfolio_change_allocation_add_funds_filter_fond_guide,
            callback = { isSelected ->
                filterRequest = filterRequest.copy(fundGuide = isSelected)
            },
            checked = fundGuideFilterValue
        )

        val sustainableFundsFilterValue = filterRequest.sustainableFunds == true
        val sustainableFundsFilter = createSelectionItem(
            labelId = R.string.pension_portfolio_change_allocation_add_funds_filter_sustainable_funds,
            callback = { isSelected ->
                filterRequest = filterRequest.copy(sustainableFunds = isSelected)
            },
            checked = sustainableFundsFilterValue
        )

        list.addAll(listOf(mainFundsFilter, fundGuideFilter, sustainableFundsFilter))

        list.add(
            OakSpaceItem(
                size = OakSpacingSize.DEFAULT
            )
        )

        // Chip labels are the type names with null names dropped; missing filter data or types
        // gives an empty chip group.
        list.add(
            ChipGroupItem(
                label = getString(R.string.sni_generic_label_type),
                chips = viewModel.fundFilters.value?.types?.mapNotNull { it.name }.orEmpty(),
                style = OakChip.Style.FILTER,
                onChipCheckedChangedListener = FilterClickListener(this, 2),
                chipClickListener = ServiceFactory(0),
                onAddButtonClickListener = AddButtonClickListener(this, 1)
            )
        )

        list.add(
            OakSpaceItem(
                size = OakSpacingSize.DEFAULT
            )
        )

        val focusList = mutableListOf<Group>()

        focusList.add(
            OakSubHeaderItem(
                text = OakText(R.string.pension_portfolio_change_allocation_add_funds_filter_focus_header)
            )
        )

        // Categories are added in a fixed order: interest, mixed, regions, industry, company type,
        // alternative, fund company. Null or empty categories are skipped and get no row.
        val focusListData = mutableListOf<Pair<FocusType, List<FilterEntry>>>()

        val filterData = viewModel.fundFilters.value
        if (filterData?.fixedIncomes.orEmpty().isNotEmpty()) {
            focusListData.add(FocusType.INTEREST to (filterData?.fixedIncomes ?: emptyList()))
        }
        if (filterData?.mixedFunds.orEmpty().isNotEmpty()) {
            focusListData.add(FocusType.MIXED to (filterData?.mixedFunds ?: emptyList()))
        }
        if (filterData?.regions.orEmpty().isNotEmpty()) {
            focusListData.add(FocusType.REGIONS to (filterData?.regions ?: emptyList()))
        }
        if (filterData?.industries.orEmpty().isNotEmpty()) {
            focusListData.add(FocusType.INDUSTRY to (filterData?.industries ?: emptyList()))
        }
        if (filterData?.companyTypes.orEmpty().isNotEmpty()) {
            focusListData.add(FocusType.COMPANY_TYPE to (filterData?.companyTypes ?: emptyList()))
        }
        if (filterData?.alternative.orEmpty().isNotEmpty()) {
            focusListData.add(FocusType.ALTERNATIVE to (filterData?.alternative ?: emptyList()))
        }
        if (filterData?.fundCompanies.orEmpty().isNotEmpty()) {
            focusListData.add(FocusType.FUND_COMPANY to (filterData?.fundCompanies ?: emptyList()))
        }

        // focusType.value is used as a string resource id, both for the row title and inside the
        // accessibility text.
        focusListData.forEach { (focusType, focusValues) ->

            val focusHeaderRes = focusType.value

            // Counts the ids selected in the request for this category. For example, 2 selected
            // regions out of 12 entries give the value "2 / 12".
            val selectedFocus = when (focusType) {
                FocusType.INTEREST -> filterRequest.fixedIncomes.orEmpty().size
                FocusType.MIXED -> filterRequest.mixedFunds.orEmpty().size
                FocusType.REGIONS -> filterRequest.regions.orEmpty().size
                FocusType.INDUSTRY -> filterRequest.industries.orEmpty().size
                FocusType.COMPANY_TYPE -> filterRequest.companyTypes.orEmpty().size
                FocusType.ALTERNATIVE -> filterRequest.alternative.orEmpty().size
                FocusType.FUND_COMPANY -> filterRequest.fundCompanies.orEmpty().size
            }
            val allFocus = focusValues.size
            val textSelectionValue = "$selectedFocus / $allFocus"

            // The content description is formatted from the same header, selected count and total
            // as the visible text, so screen readers hear the count as well.
            ListItemAdder.add(focusList, OakListItem(
                selectionConfig = null,
                icon = null,
                textConfig = TextConfig(
                    text = OakText(id = focusHeaderRes),
                    secondaryText = null
                ),
                subtitle = null,
                actionButtonConfig = null,
                accessoryIconConfig = null,
                toggleConfig = null,
                valueConfig = ValueConfig(
                    text = OakText(textSelectionValue)
                ),
                tertiaryText = null,
                contentDescription = OakText(
                    getString(
                        R.string.pension_portfolio_change_allocation_add_funds_filter_focus_item_accessibility,
                        getString(focusHeaderRes),
                        selectedFocus,
                        allFocus
                    )
                ),
                onClickListener = AllocationEntryClickHandler(4, this, focusType to focusValues)
            ))
        }

        // When no category has entries, only the focus sub header is added.
        list.addAll(focusList.toList())

        list.add(OakSpaceItem(size = OakSpacingSize.DEFAULT))

        // The risk slider runs from 1 to 7 in steps of 1, giving 7 positions. The fee slider runs
        // from 0 to 5 in steps of 0.5, giving 11 positions: 0, 0.5, up to 5.
        list.addAll(listOf(
            OakRangeSliderItem2(
                labels = RangeSliderLabels(
                    label = OakText(R.string.fund_details_glossary_risk_indicator),
                    labelFormatter = OakSliderLabelFormatter(arrayOfTextRes = null)
                ),
                config = RangeSliderConfig(
                    stepValue = 1f,
                    fromValue = 1f,
                    toValue = 7f,
                    arrayOfTextRes = R.array.risk_class_slider_values,
                    labelFormatter = OakSliderLabelFormatter(arrayOfTextRes = null)
                ),
                onSliderListener = DropdownItemClickListener(this, 0)
            ),
            OakRangeSliderItem2(
                labels = RangeSliderLabels(
                    label = OakText(R.string.pension_portfolio_change_allocation_add_funds_header_item_total_fees),
                    labelFormatter = OakSliderLabelFormatter(arrayOfTextRes = null, textOffset = 1)
                ),
                config = RangeSliderConfig(
                    stepValue = 0.5f,
                    fromValue = 0f,
                    toValue = 5f,
                    arrayOfTextRes = R.array.total_fee_slider_values,
                    labelFormatter = OakSliderLabelFormatter(arrayOfTextRes = null, textOffset = 1)
                ),
                onSliderListener = DropdownItemClickListener(this, 1)
            ),
        ))

        list.add(
            OakSpaceItem(
                size = OakSpacingSize.DEFAULT
            )
        )

        list.add(
            OakButtonItem(
                config = Button.PRIMARY,
                text = OakText(R.string.generic_show),
                onButtonClickListener = FilterClickListener(this, 0),
            )
        )

        // Groupie's Section.update diffs the new list against the current one, and true also
        // detects moved items, so unchanged rows are kept rather than rebound.
        section.update(list.toList(), true)
    }

    companion object {

        /**
         * Every item built here uses a left checkbox, and the callback receives the new checked
         * state.
         */
        fun createSelectionItem(
            labelId: Int,
            callback: (Boolean) -> Unit,
            checked: Boolean
        ): OakSelectionItem {
            return OakSelectionItem(
                labels = TextConfig(
                    text = OakText(labelId),
                    secondaryText = null
                ),
                selectionConfig = SelectionConfig(
                    selectionType = SelectionType.LEFT_CHECKBOX,
                    checked = checked,
                    onCheckboxClickListener = callback
                )
            )
        }

        // Returns a copy of the given list with the entry id added once, or without it
        fun updateSelectedIds(entry: FilterEntry, isChecked: Boolean, list: List<String>?): List<String> {
            // Example: checking "c" with ["a", "b"] returns ["a", "b", "c"], and unchecking "a"
            // with the same list returns ["b"].
            return if (isChecked) {
                // The previous ids are kept and the given list is left as it is; an id already
                // there or a null entry id returns the same ids.
                val selected = list.orEmpty().toMutableList()
                // A new id is appended at the end, so earlier selections keep their order.
                entry.id?.takeIf { it !in selected }?.let {
                    selected.add(it)
                }
                selected
            } else {
                // Unchecking removes the id, and a null list yields an empty list.
                list.orEmpty().filter { it != entry.id }
            }
        }
    }
}
