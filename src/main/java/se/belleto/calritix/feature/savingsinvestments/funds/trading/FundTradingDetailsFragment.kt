/*
 * Builds a scrolling details screen that shows risk, fee, charge and trade-timing figures for the
 * funds in a fund order. On view creation it gets the shared trading data cache and view model,
 * sets the toolbar title and renders the content from the cache. It renders again each time the
 * view model's request status emits. The order type in the cache picks the layout: one block per
 * fund for an allocation, a "to" block and then a "from" block for a replacement, or a single
 * block otherwise. addFundDetailSections builds each block, and a glossary link that opens the
 * glossary screen ends the list.
 */
package se.belleto.calritix.feature.savingsinvestments.funds.trading

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import com.appdynamics.eumagent.runtime.InstrumentationCallbacks
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.savingsinvestments.common.extensions.setupToolbarAction
import se.belleto.calritix.feature.savingsinvestments.funds.trading.model.FundTradingDataCache
import se.belleto.calritix.feature.savingsinvestments.funds.trading.model.FundTradingViewModel
import se.belleto.calritix.feature.savingsinvestments.funds.trading.model.obtainFundTradingDataCache
import se.belleto.calritix.feature.savingsinvestments.funds.trading.model.obtainFundTradingViewModel
import se.belleto.calritix.feature.savingsinvestments.tde.model.fund.FundOrderType
import se.belleto.calritix.feature.savingsinvestments.tde.service.FundMarketInfoResponse
import se.belleto.calritix.feature.savingsinvestments.tde.service.FundMarketInfoTradeInfoResponse
import se.belleto.calritix.lib.accessibility.scrollviewadapter.ScrollViewAdapter
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.listitems.OakDenseListItem
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakHeaderLabelItem
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listsections.OakDenseSection
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.OakTextConfig
import se.belleto.calritix.ui.listitems.ValueTextConfig

/**
 * Holds no fund data of its own. Every figure is read from the cache when the list is built, so
 * each rebuild shows the cache's current responses.
 */
class FundTradingDetailsFragment : Fragment(R.layout.fragment_scroll_view_with_toolbar) {
    /**
     * Created once per fragment instance but attached to the new view's content container in each
     * onViewCreated, so it outlives view recreation.
     */
    private val scrollAdapter = ScrollViewAdapter()

    /**
     * Both stay null until onViewCreated assigns them. populateContent reads the cache only
     * through safe calls, so a null cache still produces rows, just with empty values.
     */
    private var viewModel: FundTradingViewModel? = null
    private var dataCache: FundTradingDataCache? = null

    /**
     * Each lifecycle override reports to the instrumentation runtime before delegating to the
     * superclass, each with its own integer argument.
     */
    override fun onPause() {
        InstrumentationCallbacks.m(this, 2)
        super.onPause()
    }

    override fun onResume() {
        InstrumentationCallbacks.m(this, 3)
        super.onResume()
    }

    override fun onStart() {
        InstrumentationCallbacks.m(this, 0)
        super.onStart()
    }

    override fun onStop() {
        InstrumentationCallbacks.m(this, 1)
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // These must be assigned before the populateContent call at the end of this method,
        // otherwise the first render reads a null cache.
        dataCache = activity.obtainFundTradingDataCache()
        viewModel = obtainFundTradingViewModel()

        // All rows built later go into this layout through the adapter.
        view.findViewById<ViewGroup>(R.id.linear_layout_content)
            .let { scrollAdapter.setContainer(it, false) }

        setupToolbarAction(
            OakText(R.string.sni_fund_trading_details_toolbar_title),
            null
        )

        // Observing with viewLifecycleOwner ties the subscription to this view, so it ends when
        // the view is destroyed and is registered again on the next onViewCreated. Each emission
        // ignores the emitted value and rebuilds the whole list from the cache.
        viewModel?.requestStatus()?.let { createResponse ->
            createResponse.observe(
                viewLifecycleOwner,
                Observer { populateContent() }
            )
        }

        // Renders once right away, so the screen shows whatever the cache already holds without
        // waiting for a status emission.
        populateContent()
    }

    private fun populateContent() {
        // Clearing first stops the repeated calls, from onViewCreated and from the observer, from
        // stacking duplicate rows.
        scrollAdapter.clear()

        // A null cache or user cache gives a null subject, which only the else branch matches.
        when (dataCache?.userDataCache?.orderType()) {
            FundOrderType.BUY_ALLOCATION, FundOrderType.EDIT_REGULAR_ALLOCATION -> {
                val tradingLogic = dataCache?.tradingLogic

                val marketInfos = tradingLogic?.allocationData?.marketInfoByFund
                val tradeInfos = tradingLogic?.allocationData?.tradeInfoByFund
                // If either map is missing, the allocation branch adds no rows at all.
                if (marketInfos != null && tradeInfos != null) {
                    // Funds appear in the map's iteration order. Example: with three funds, i runs
                    // 0, 1, 2 and size - 1 is 2, so the link follows the third fund. An empty map
                    // shows nothing, not even the link.
                    for ((i, entry) in marketInfos.entries.withIndex()) {
                        val marketInfoResponse: FundMarketInfoResponse? = entry.value.currentData()
                        // Trade info is matched to the market info by the same fund key
                        val tradeInfoResponse: FundMarketInfoTradeInfoResponse? =
                            tradeInfos[entry.key]?.currentData()

                        // A fund with no market info response still gets a header, built from a
                        // null name.
                        scrollAdapter.add(
                            OakHeaderItem(
                                OakText(marketInfoResponse?.name)
                            )
                        )

                        // Appends the three detail sections under the header just added. A null
                        // tradeInfoResponse leaves the fee, charge and timing rows without data.
                        addFundDetailSections(marketInfoResponse, tradeInfoResponse)

                        // The glossary link is added once, after the last fund's sections, not
                        // after every fund in the allocation.
                        if (i == marketInfos.size - 1) {
                            addGlossaryLink()
                        }
                    }
                }
            }

            // A replacement shows the destination fund first and the source fund second, each
            // under a label header that carries the fund name, followed by a single glossary link.
            FundOrderType.REPLACE -> {
                val marketInfoResponseTo: FundMarketInfoResponse? =
                    dataCache?.requestCache?.marketInfoTo?.currentData()

                val tradeInfoResponseTo: FundMarketInfoTradeInfoResponse? =
                    dataCache?.requestCache?.tradeInfoTo?.currentData()

                val additionalInfoTo = OakText(marketInfoResponseTo?.name)

                scrollAdapter.add(
                    OakHeaderLabelItem(
                        OakText(R.string.sni_generic_label_to_fund),
                        additionalInfoTo
                    )
                )

                addFundDetailSections(marketInfoResponseTo, tradeInfoResponseTo)

                val marketInfoResponseFrom: FundMarketInfoResponse? =
                    dataCache?.requestCache?.marketInfoFrom?.currentData()

                val tradeInfoResponseFrom: FundMarketInfoTradeInfoResponse? =
                    dataCache?.requestCache?.tradeInfoFrom?.currentData()

                val additionalInfoFrom = OakText(marketInfoResponseFrom?.name)

                scrollAdapter.add(
                    OakHeaderLabelItem(
                        OakText(R.string.sni_order_details_from_fund),
                        additionalInfoFrom
                    )
                )

                addFundDetailSections(marketInfoResponseFrom, tradeInfoResponseFrom)

                addGlossaryLink()
            }

            else -> {
                // Any other order type, including a null one, describes only the fund held in the
                // request cache's "from" slot.
                val marketInfoResponse: FundMarketInfoResponse? =
                    dataCache?.requestCache?.marketInfoFrom?.currentData()

                val tradeInfoResponse: FundMarketInfoTradeInfoResponse? =
                    dataCache?.requestCache?.tradeInfoFrom?.currentData()

                scrollAdapter.add(
                    OakHeaderItem(
                        OakText(marketInfoResponse?.name)
                    )
                )

                addFundDetailSections(marketInfoResponse, tradeInfoResponse)
                addGlossaryLink()
            }
        }
    }

    private fun addFundDetailSections(
        marketInfo: FundMarketInfoResponse?,
        tradeInfo: FundMarketInfoTradeInfoResponse?
    ) {
        // Risk text comes from a string resource that takes the rating value converted to text.
        val riskValue = getString(
            R.string.sni_generic_fund_info_risk_value,
            marketInfo?.rating
                ?.value
                .toString()
        )

        val purchaseFee = getString(
            R.string.generic_percent_format,
            tradeInfo?.fee
                ?.purchaseFee
                .toString()
        )

        val redemptionFee = getString(
            R.string.generic_percent_format,
            tradeInfo?.fee
                ?.redemptionFee
        )

        // Builds three dense sections, each preceded by a full-bleed divider: risk and entry or
        // exit fees, then the breakdown of ongoing charges, then transaction costs and trading
        // timings.
        scrollAdapter.add(OakFullBleedDividerItem())
        scrollAdapter.add(
            OakDenseSection(
                listOf(
                    createDenseListItem(R.string.sni_fund_trading_details_risk_label, riskValue),
                    createDenseListItem(
                        R.string.sni_fund_trading_details_purchase_fee,
                        purchaseFee
                    ),
                    createDenseListItem(
                        R.string.sni_fund_trading_details_redemption_fee,
                        redemptionFee
                    )
                )
            )
        )

        // charges may be null. Each charge row then passes a null argument to its format resource
        // instead of being skipped.
        val charges = tradeInfo?.charges
        scrollAdapter.add(OakFullBleedDividerItem())
        scrollAdapter.add(
            OakDenseSection(
                listOf(
                    createDenseListItem(
                        R.string.sni_fund_trading_details_ongoing_charges,
                        getString(
                            R.string.generic_percent_format,
                            charges?.ongoingCharges
                        )
                    ),
                    createDenseListItem(
                        R.string.sni_fund_trading_details_remuneration_fee,
                        getString(
                            R.string.generic_percent_in_parenthesis_format,
                            charges?.remunerationFee
                        )
                    ),
                    createDenseListItem(
                        R.string.sni_fund_trading_details_management_fee,
                        getString(
                            R.string.generic_percent_in_parenthesis_format,
                            charges?.managementFee
                        )
                    ),
                    createDenseListItem(
                        R.string.sni_fund_trading_details_analysis_cost,
                        getString(
                            R.string.generic_percent_in_parenthesis_format,
                            charges?.analysisCost
                        )
                    ),
                    createDenseListItem(
                        R.string.sni_fund_trading_details_other_costs,
                        getString(
                            R.string.generic_percent_in_parenthesis_format,
                            charges?.otherCosts
                        )
                    )
                )
            )
        )

        scrollAdapter.add(OakFullBleedDividerItem())
        // Numeric timing fields fall back to a dash when absent. The minimum purchase amount is
        // formatted only when present and otherwise passes null as the row value. The cut-off time
        // is shown as it is.
        scrollAdapter.add(
            OakDenseSection(
                listOf(
                    createDenseListItem(
                        R.string.sni_fund_trading_details_transaction_cost,
                        getString(
                            R.string.generic_percent_format,
                            charges?.transactionCost
                        )
                    ),
                    createDenseListItem(
                        R.string.sni_fund_trading_details_performance_fee,
                        getString(
                            R.string.generic_percent_format,
                            charges?.performanceFee
                        )
                    ),
                    createDenseListItem(
                        R.string.sni_fund_trading_details_minimum_purchase_amount,
                        tradeInfo?.fee
                            ?.minimumPurchaseAmount
                            ?.let { amount ->
                                resources.getString(R.string.generic_amount_format, amount)
                            }
                    ),
                    createDenseListItem(
                        R.string.sni_explanation_trade_day_buy,
                        tradeInfo?.tradeDayBuy?.toString() ?: "—"
                    ),
                    createDenseListItem(
                        R.string.sni_explanation_trade_day_sell,
                        tradeInfo?.tradeDaySell?.toString() ?: "—"
                    ),
                    createDenseListItem(
                        R.string.sni_fund_trading_details_cut_off_time,
                        tradeInfo?.cutOffTime
                    ),
                    createDenseListItem(
                        R.string.sni_fund_trading_settlement_days_buy,
                        tradeInfo?.settlementDaysBuy?.toString() ?: "—"
                    ),
                    createDenseListItem(
                        R.string.sni_fund_trading_settlement_days_sell,
                        tradeInfo?.settlementDaysSell?.toString() ?: "—"
                    ),
                    createDenseListItem(
                        R.string.sni_fund_trading_details_days_visible_on_fund_account,
                        getString(
                            R.string.generic_days_formatted,
                            tradeInfo?.daysVisibleOnFundAccount
                        )
                    )
                )
            )
        )
        // Double spacing separates this fund's block from the next header or from the glossary
        // link.
        scrollAdapter.add(OakSpaceItem(OakSpacingSize.DOUBLE))
    }

    /**
     * Adds a help-style link whose click navigates through the generated action to the glossary
     * screen. findNavController needs this fragment to be hosted in a navigation host.
     */
    private fun addGlossaryLink() {
        scrollAdapter.add(
            OakLinkItem(
                OakLink.LinkType.HELP,
                OakText(R.string.generic_glossary),
                {
                    findNavController().navigate(
                        FundTradingDetailsFragmentDirections.actionOpenFundTradingGlossaryFragment()
                    )
                }
            )
        )
    }

    companion object {
        /**
         * Kept in the companion because it uses no fragment state. It pairs a label resource with
         * a possibly null value text in one dense row.
         */
        private fun createDenseListItem(
            @StringRes labelRes: Int,
            value: String?
        ) = OakDenseListItem(OakTextConfig(OakText(labelRes)), ValueTextConfig(OakTextConfig(OakText(value))))
    }
}
