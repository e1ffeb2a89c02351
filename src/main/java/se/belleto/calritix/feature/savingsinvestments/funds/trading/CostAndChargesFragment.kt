/*
 * Shows a fund's costs and charges on a toolbar screen with a help button. When the view is
 * created it takes the shared trading view model and data cache and ties the loading indicator and
 * request completion to them. It then fills a Groupie list with a spacer, a cumulative-cost
 * heading and text, and the CostAndChargesSection, which gets the same cache, view model and this
 * fragment. The cumulative cost is read once here, so the text shows what the cache holds at that
 * moment.
 */
package se.belleto.calritix.feature.savingsinvestments.funds.trading

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.savingsinvestments.common.extensions.setupHelpButton
import se.belleto.calritix.feature.savingsinvestments.common.extensions.setupToolbarAction
import se.belleto.calritix.feature.savingsinvestments.funds.trading.model.FundTradingDataCache
import se.belleto.calritix.feature.savingsinvestments.funds.trading.model.FundTradingViewModel
import se.belleto.calritix.feature.savingsinvestments.funds.trading.model.obtainFundTradingDataCache
import se.belleto.calritix.feature.savingsinvestments.funds.trading.model.obtainFundTradingViewModel
import se.belleto.calritix.feature.savingsinvestments.funds.trading.sections.CostAndChargesSection
import se.belleto.calritix.feature.savingsinvestments.tde.service.FundMarketInfoTradeInfoResponse
import se.belleto.calritix.lib.asyncviewmodel.ui.extensions.bindLoadingIndicator
import se.belleto.calritix.lib.asyncviewmodel.ui.extensions.observeRequestsCompletion
import se.belleto.calritix.savingsinvestments.extensions.applyToolbarPadding
import se.belleto.calritix.ui.listitems.OakBodyHeaderItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText

class CostAndChargesFragment : Fragment(R.layout.fragment_with_recycler_view_with_toolbar_with_help_image) {
    /**
     * Set in onViewCreated; reading it earlier throws because it is lateinit.
     */
    lateinit var viewModel: FundTradingViewModel
    private var dataCache: FundTradingDataCache? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = obtainFundTradingViewModel()
        // Null when no cache is obtained; every later use goes through ?. or passes the null on.
        dataCache = activity.obtainFundTradingDataCache()

        setupToolbarAction(
            OakText(R.string.sni_generic_costs_and_charges_new),
            null
        )

        val toolbar = view.findViewById<Toolbar>(R.id.toolbar)
        // The toolbar lookup is treated as nullable, so the padding is skipped when the view has
        // no toolbar.
        val toolbarPadding = resources.getDimensionPixelSize(R.dimen.header_toolbar_padding)
        toolbar?.applyToolbarPadding(toolbarPadding)

        // Shown through childFragmentManager so the sheet belongs to this fragment.
        setupHelpButton {
            CostAndChargesHelpFragment().show(childFragmentManager, null)
        }

        bindLoadingIndicator(viewModel)
        // Only the blob request is watched; when the cache or the request is missing, null is
        // passed instead of a list.
        observeRequestsCompletion(dataCache?.requestCache?.blobRequest?.let { listOf(it) }, {}, null)

        val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view)

        val costAndChargesSection = CostAndChargesSection().apply {
            bindData(dataCache, viewModel, this@CostAndChargesFragment)
        }
        // Null when the cache, its uiLogic, or both cumulative costs are missing.
        val cumulativeCostText = dataCache?.uiLogic?.let {
            // Response held by the trading logic
            val responseFromCostAndChargesBlobRequest = it.requestCache.tradeInfoFrom.currentData()

            // First response cached in the request cache
            val responseFromCoreRequestCache = it.requestCache.requestsByKey.toList().firstOrNull()?.second?.currentData() as FundMarketInfoTradeInfoResponse?

            val cumulativeCost = responseFromCostAndChargesBlobRequest?.costAndCharges?.cumulativeCost
            val cumulativeCostFromRequestCache = responseFromCoreRequestCache?.costAndCharges?.cumulativeCost

            // Prefer the trading logic value, fall back to the request cache
            cumulativeCost ?: cumulativeCostFromRequestCache

        }

        // The order here is the order on screen: spacing, heading, cumulative cost text, then the
        // section's own items.
        val listAdapter = GroupAdapter<GroupieViewHolder>().apply {
            add(OakSpaceItem(OakSpacingSize.DOUBLE))
            add(OakBodyHeaderItem(OakText(R.string.sni_fund_cumulative_cost_heading)))
            add(OakCopyTextItem(OakText(cumulativeCostText)))
            add(costAndChargesSection)
        }

        recyclerView.adapter = listAdapter
    }
}
