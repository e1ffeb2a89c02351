/*
 * List row with tabs for the three cost effects of a fund's costs and charges, each labelled with
 * its percent. The tabs are created once per view in createViewHolder, in the order first, second,
 * third effect, so a tab position of 0, 1 or 2 names that effect. bind reports each selected
 * position to tabListener.
 */
package se.belleto.calritix.feature.savingsinvestments.funds.trading.listitems

import android.view.View
import com.google.android.material.tabs.TabLayout
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.feature.savingsinvestments.tde.service.FundMarketInfoTradeInfoResponse
import se.belleto.calritix.ui.tab.OakTabLayout

class CostAndChargesTabsListItem(
    private val response: FundMarketInfoTradeInfoResponse?,
    private val tabListener: (Int) -> Unit
) : Item<ViewHolder>() {

    override fun getLayout(): Int = R.layout.fund_trading_cost_and_charges_tabs_list_item

    override fun createViewHolder(itemView: View): ViewHolder {
        // A missing response or percent still adds the tab, labelled with an empty string in the
        // percent format.
        itemView.findViewById<OakTabLayout>(R.id.fundTradingCostAndChargesTabs).apply {
            setPercentTabText(response?.costAndCharges?.firstEffect?.percent.orEmpty())
            setPercentTabText(response?.costAndCharges?.secondEffect?.percent.orEmpty())
            setPercentTabText(response?.costAndCharges?.thirdEffect?.percent.orEmpty())

        }

        return super.createViewHolder(itemView)
    }

    override fun bind(viewHolder: ViewHolder, position: Int) {
        viewHolder.itemView.findViewById<OakTabLayout>(R.id.fundTradingCostAndChargesTabs)?.apply {
            // Only a new selection is forwarded; reselecting the current tab does nothing.
            addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab) {
                    tabListener(tab.position)
                }

                override fun onTabUnselected(tab: TabLayout.Tab) = Unit

                override fun onTabReselected(tab: TabLayout.Tab) = Unit
            })
        }
    }

    /**
     * Does nothing when the layout is null; otherwise appends a tab, so the call order fixes the
     * tab order.
     */
    private fun OakTabLayout?.setPercentTabText(percent: String) {
        val tab = this?.newTab()
        tab?.text = ResourcesUtil.getFormattedString(R.string.generic_percent_format, percent)
        if (tab != null) {
            this?.addTab(tab)
        }
    }

    companion object
}
