/*
 * Renders the filter list of FundListFilterView from each emitted FundListUiState. Each emission
 * clears the adapter, stores the state's filterState as the adapter's filterData, and appends
 * sections in a fixed order: the about link, the main checkboxes, the fund type chips, then focus,
 * fund company, and risk and fee. Every section reads filterData back from the adapter. The
 * selection callbacks only assign fields of that data or of its entries; they do not rebuild the
 * list.
 */
package se.belleto.calritix.feature.fundList.ui.view

import com.xwray.groupie.Item

import kotlinx.coroutines.flow.FlowCollector

import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.fundList.ui.item.AboutFundOfferingSection
import se.belleto.calritix.feature.fundList.ui.item.ChipGroupFilterItem
import se.belleto.calritix.feature.fundList.ui.item.FocusFilterSection
import se.belleto.calritix.feature.fundList.ui.item.FundCompanyFilterSection
import se.belleto.calritix.feature.fundList.ui.item.MainFilterSection
import se.belleto.calritix.feature.fundList.ui.item.RiskAndFeeFilterSection
import se.belleto.calritix.feature.fundList.ui.item.TypeFilterSection
import se.belleto.calritix.feature.fundList.ui.uistate.FundListUiState
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.listitems.OakSelectionItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.OakSubHeaderItem
import se.belleto.calritix.ui.listitems.SelectionConfig
import se.belleto.calritix.ui.listitems.SelectionType
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText

/**
 * Generic over T so it can collect a flow of any FundListUiState subtype; it renders into the
 * given view.
 */
internal class FundListFilterStateCollector<T: FundListUiState>(
    private val filterView: FundListFilterView
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        with(filterView) {
            val filterAdapter = fundListFilterAdapter
            // Read at every emission, so the callback has to be set on the view before collection
            // starts.
            val onAboutFundOfferingClick = filterView.onAboutFundOfferingClick
            // Clearing first makes each emission replace all sections instead of adding a second
            // copy after the old ones.
            filterAdapter.clear()

            // This must be set before the sections are built, because each one reads filterData
            // back from the adapter.
            filterAdapter.filterData = value.filterState

            //Render static About FO section
            val aboutFundOffering = AboutFundOfferingSection()
            aboutFundOffering.add(
                OakLinkItem(
                    type = OakLink.LinkType.HELP,
                    text = OakText(R.string.fund_list_filter_about_fund_offering),
                    onClick = onAboutFundOfferingClick
                )
            )
            filterAdapter.add(aboutFundOffering)

            //Render MainSection
            val filterData = filterAdapter.filterData
            val mainSection = MainFilterSection()
            mainSection.update(
                mutableListOf<Item<*>>().apply {
                    // The three checkbox items that follow take their checked state from
                    // filterData, and each action writes the new value back into the matching
                    // field.
                    add(
                        OakSpaceItem(
                            size = OakSpacingSize.DOUBLE
                        )
                    )

                    //Entire fund offering
                    add(
                        OakSelectionItem(
                            config = SelectionConfig(
                                type = SelectionType.LEFT_CHECKBOX,
                                isSelected = filterData.entireFundOffering,
                                action = { checked -> filterData.entireFundOffering = checked }
                            ),
                            itemConfig = TextConfig(
                                text = OakText(R.string.fund_list_filter_entire_fund_offering),
                                null
                            )
                        )
                    )

                    //Guided funds
                    add(
                        OakSelectionItem(
                            config = SelectionConfig(
                                type = SelectionType.LEFT_CHECKBOX,
                                isSelected = filterData.guidedFunds,
                                action = { checked -> filterData.guidedFunds = checked }
                            ),
                            itemConfig = TextConfig(
                                text = OakText(R.string.fund_list_filter_guided_funds),
                                null
                            )
                        )
                    )

                    //Sustainable funds
                    add(
                        OakSelectionItem(
                            config = SelectionConfig(
                                type = SelectionType.LEFT_CHECKBOX,
                                isSelected = filterData.sustainableFunds,
                                action = { checked -> filterData.sustainableFunds = checked }
                            ),
                            itemConfig = TextConfig(
                                text = OakText(R.string.fund_list_filter_sustainable_funds),
                                null
                            )
                        )
                    )
                },
                true
            )
            filterAdapter.add(mainSection)

            //Render TypeFilterSection
            val typeFilterData = filterAdapter.filterData

            val typeFilterSection = TypeFilterSection()
            typeFilterSection.update(
                mutableListOf<Item<*>>().apply {
                    // With no fund types, the section gets no spacing, header or chips. It is
                    // still added, but renders empty.
                    if (typeFilterData.fundTypes.isNotEmpty()) {

                        add(
                            OakSpaceItem(
                                size = OakSpacingSize.DOUBLE
                            )
                        )

                        add(
                            OakSubHeaderItem(
                                title = OakText(R.string.fund_list_filter_type)
                            )
                        )

                        // A chip toggle sets isSelected directly on the tapped entry in fundTypes.
                        add(
                            ChipGroupFilterItem(
                                filterEntries = typeFilterData.fundTypes,
                                onClick = { filterEntry, isChecked -> filterEntry.isSelected = isChecked }
                            )
                        )
                    }
                },
                true
            )
            filterAdapter.add(typeFilterSection)

            //These sections are always present
            val focusFilterData = filterAdapter.filterData
            // Unlike the sections above, these three receive filterData in their constructor and
            // build their own items from it.
            filterAdapter.add(FocusFilterSection(focusFilterData))

            val fundCompanyFilterData = filterAdapter.filterData
            filterAdapter.add(FundCompanyFilterSection(fundCompanyFilterData))

            val riskAndFeeFilterData = filterAdapter.filterData
            filterAdapter.add(RiskAndFeeFilterSection(riskAndFeeFilterData))
        }
    }
}
