/*
 * Fills a Groupie section with the cost and charges rows of one fund, built by
 * addCostAndChargesFromCache from the trading flow's cached answers. Each call to bindData
 * replaces the section's whole contents.
 */
package se.belleto.calritix.feature.savingsinvestments.funds.trading.sections

import com.xwray.groupie.Group
import com.xwray.groupie.Section
import se.belleto.calritix.feature.savingsinvestments.funds.trading.CostAndChargesFragment
import se.belleto.calritix.feature.savingsinvestments.funds.trading.extensions.addCostAndChargesFromCache
import se.belleto.calritix.feature.savingsinvestments.funds.trading.model.FundTradingDataCache
import se.belleto.calritix.feature.savingsinvestments.funds.trading.model.FundTradingViewModel

/** The costs and charges of the fund traded (or, in a switch, of the fund switched to), with its documents. */
class CostAndChargesSection : Section() {
    fun bindData(dataCache: FundTradingDataCache?, viewModel: FundTradingViewModel?, fragment: CostAndChargesFragment) {
        val requestCache = dataCache?.requestCache
        // Once a switch's target fund has market information, both its trade info and market info
        // come from that fund; otherwise both come from the fund traded, so the two never describe
        // different funds.
        val toFund = requestCache?.marketInfoTo?.currentData()
        val items = ArrayList<Group>()
        items.addCostAndChargesFromCache(
            dataCache,
            if (toFund != null) requestCache?.tradeInfoTo?.currentData() else requestCache?.tradeInfoFrom?.currentData(),
            toFund ?: requestCache?.marketInfoFrom?.currentData(),
            fragment,
            viewModel,
        )
        update(items)
    }
}
