/*
 * Builds a Groupie list with an optional tab header, a fund-information section and a
 * cost-and-charges section. selectTab decides which of the two content sections is marked loaded
 * and rebuilds both, while setFundInformation pushes new data into both and rebuilds them. The tab
 * header is left out for SELL orders, but selectTab still updates the tab section's contents.
 */
package se.belleto.calritix.savingsinvestments.ui.adapter

import androidx.recyclerview.widget.DiffUtil
import com.google.android.material.tabs.TabLayout
import com.xwray.groupie.Group
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.ViewHolder
import java.util.Collections
import listeners.LinkActionListener
import se.belleto.calritix.savingsinvestments.groupie.FundInformationCostAndChargesSection
import se.belleto.calritix.savingsinvestments.groupie.FundInformationSection
import se.belleto.calritix.savingsinvestments.groupie.TabItem
import se.belleto.calritix.savingsinvestments.groupie.TabSection
import se.belleto.calritix.savingsinvestments.groupie.TabSectionDiffCallback
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.funds.request.OrderType
import se.belleto.calritix.savingsinvestments.ui.model.CostAndChargesOrderUiData
import se.belleto.calritix.savingsinvestments.ui.model.FundInformationTabType
import se.belleto.calritix.savingsinvestments.ui.model.FundsInformationUiData
import se.belleto.calritix.savingsinvestments.ui.model.TabType

class FundInformationAdapter(
    onTabSelectedListener: TabLayout.OnTabSelectedListener,
    fundInformationCallback: (Any?) -> Unit,
    linkCallback: (Any?) -> Unit,
    preselectedTab: FundInformationTabType,
    costAndChargesCallback: (Any?) -> Unit,
    val orderType: OrderType?
) : GroupAdapter<ViewHolder>() {

    /**
     * Every FundInformationTabType value becomes a tab, in declaration order.
     */
    private val tabSection: TabSection = TabSection(
        Collections.unmodifiableList(FundInformationTabType.values().toList()),
        onTabSelectedListener
    )
    private val fundInformationSection: FundInformationSection = FundInformationSection(fundInformationCallback)
    /**
     * The link listener drops whatever it receives and always calls linkCallback with null.
     */
    private val costAndChargesSection: FundInformationCostAndChargesSection = FundInformationCostAndChargesSection(costAndChargesCallback, LinkActionListener { linkCallback(null) })

    init {
        // A null orderType is not SELL, so it still shows the tabs.
        if (orderType != OrderType.SELL) {
            add(tabSection)
        }
        add(fundInformationSection)
        add(costAndChargesSection)
        // Runs after all sections are added, so the first build already reflects the preselected
        // tab.
        selectTab(preselectedTab)
    }

    fun selectTab(type: TabType) {
        val isInformation = type == FundInformationTabType.INFORMATION
        // Replaces the section's contents with one TabItem that carries all tabs and marks the
        // given type as selected; the diff is computed with move detection on.
        val groupList: MutableList<Group> = mutableListOf(TabItem(tabSection.tabs, type, tabSection.onTabSelectedListener))
        tabSection.update(groupList, DiffUtil.calculateDiff(TabSectionDiffCallback(tabSection, groupList), true))
        // Exactly one section is loaded, and any type other than INFORMATION selects cost and
        // charges.
        fundInformationSection.loaded = isInformation
        fundInformationSection.addFundItems()
        costAndChargesSection.loaded = !isInformation
        costAndChargesSection.buildCostItems()
    }

    /**
     * Leaves the loaded flags set by the last selectTab call unchanged, so only the visible
     * section's content changes visibly.
     */
    fun setFundInformation(costAndChargesData: CostAndChargesOrderUiData, fundInfoData: FundsInformationUiData) {
        fundInformationSection.fundsInformation = fundInfoData
        // The fund section receives the order type only here, so it is unset until data arrives.
        fundInformationSection.orderType = orderType
        fundInformationSection.addFundItems()
        costAndChargesSection.costAndChargesOrder = costAndChargesData
        costAndChargesSection.fundsInformation = fundInfoData
        costAndChargesSection.buildCostItems()
    }
}
