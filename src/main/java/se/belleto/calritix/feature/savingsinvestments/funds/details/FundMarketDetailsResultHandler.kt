/*
 * Fills the fund details screen from repository results, one content area per handler instance.
 * The section number given at construction picks which response type the result is converted to
 * with toData and which list sections of the fragment's overview, details and more-info adapters
 * are rebuilt. Each rebuild goes through a section's update with shouldNotify = true, so the
 * adapter is told to refresh. When the result is null or does not convert to the expected
 * response, that area's sections keep their current items.
 */
package se.belleto.calritix.feature.savingsinvestments.funds.details

import android.content.Context
import android.content.res.Resources
import androidx.appcompat.widget.Toolbar
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.feature.savingsinvestments.common.extensions.formatOutOfTotal
import se.belleto.calritix.feature.savingsinvestments.common.extensions.formatPercent
import se.belleto.calritix.feature.savingsinvestments.common.extensions.getTrendColor
import se.belleto.calritix.feature.savingsinvestments.funds.details.extensions.addIntValueItem
import se.belleto.calritix.feature.savingsinvestments.funds.details.extensions.addMissingInformationItem
import se.belleto.calritix.feature.savingsinvestments.funds.details.extensions.addPdfItem
import se.belleto.calritix.feature.savingsinvestments.funds.details.extensions.addResourceValueItem
import se.belleto.calritix.feature.savingsinvestments.funds.details.extensions.addValueItem
import se.belleto.calritix.feature.savingsinvestments.tde.model.FundAllocationHolding
import se.belleto.calritix.feature.savingsinvestments.tde.model.FundAllocationSector
import se.belleto.calritix.feature.savingsinvestments.tde.model.FundInfoURL
import se.belleto.calritix.feature.savingsinvestments.tde.model.FundTradeInfoFee
import se.belleto.calritix.feature.savingsinvestments.tde.model.FundTradeInfoPlacement
import se.belleto.calritix.feature.savingsinvestments.tde.model.HistoryPeriod
import se.belleto.calritix.feature.savingsinvestments.tde.model.Rating
import se.belleto.calritix.feature.savingsinvestments.tde.model.funds.CostAndCharges
import se.belleto.calritix.feature.savingsinvestments.tde.service.FundMarketInfoHoldingResponse
import se.belleto.calritix.feature.savingsinvestments.tde.service.FundMarketInfoPerformanceHistoryResponse
import se.belleto.calritix.feature.savingsinvestments.tde.service.FundMarketInfoResponse
import se.belleto.calritix.feature.savingsinvestments.tde.service.FundMarketInfoTradeInfoResponse
import se.belleto.calritix.lib.asyncviewmodel.model.toData
import se.belleto.calritix.ui.listitems.OakCopyTextConfig
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakCopyTypography
import se.belleto.calritix.ui.listitems.OakDenseListItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.ValueConfig
import se.belleto.calritix.ui.listsections.OakDenseSection
import se.belleto.calritix.ui.utils.OakText

/**
 * Because it implements (RepoResult?) -> Unit, an instance can be passed wherever such a callback
 * is expected. Section 0 handles general fund info, 1 handles sectors and holdings, 2 handles
 * historical return, and every other value handles fees and trading info.
 */
class FundMarketDetailsResultHandler(
    private val fragment: FundMarketDetailsFragment,
    private val section: Int
) : (RepoResult?) -> Unit {

    /**
     * A null result makes result?.toData() null, so each branch below skips its updates. Section 1
     * does this through return@apply rather than an if.
     */
    override fun invoke(result: RepoResult?) {
        when (section) {
            0 -> { // fund market info
                // The type argument of toData is inferred from the declared
                // FundMarketInfoResponse? type.
                val infoResult: FundMarketInfoResponse? = result?.toData()

                if (infoResult != null) {
                    // The description goes into the overview adapter. The rating, other, document
                    // and disclaimer rows below go into the details and more-info adapters.
                    fragment.overviewAdapter.apply {
                        bindDescription(infoResult)
                    }

                    val fundName: String? = infoResult.name
                    // If the fragment has no view yet, the safe calls skip setting the title. A
                    // null fund name gives an empty title.
                    fragment.view?.findViewById<Toolbar>(R.id.toolbar)?.title = fundName ?: ""

                    fragment.detailsAdapter.apply {
                        // buildList creates a fresh list each time, so the rating section's
                        // earlier items are replaced, not appended to.
                        infoSection.update(buildList {
                            add(OakHeaderItem(title = OakText(R.string.sni_fund_details_rating)))
                            val rating: Rating? = infoResult.rating
                            // hostFragment is read from the details adapter inside apply. When it
                            // is null there are no Resources and the rating rows fall back to the
                            // missing-information row.
                            val res: Resources? = hostFragment?.resources

                            // Both the rating and the resources are needed. If either is missing,
                            // the header is kept and the whole rating block becomes one
                            // missing-information row.
                            if (rating != null && res != null) {
                                // Morningstar rating and sustainability are formatted against a
                                // total of 5, and risk class against 7. Any null result from
                                // formatOutOfTotal is shown as an em dash.
                                val morningStarRating =
                                    res.formatOutOfTotal(rating.morningstarRating, 5)
                                val sustainability =
                                    res.formatOutOfTotal(rating.sustainability, 5)
                                val riskClass = res.formatOutOfTotal(rating.riskClass, 7)

                                addValueItem(R.string.sni_generic_morningstar_rating, morningStarRating ?: "—")
                                addValueItem(R.string.sni_generic_morningstar_sustainability, sustainability ?: "—")
                                add(OakListItem(
                                    firstLineConfig = TextConfig(
                                        firstLineText = OakText(R.string.sni_funds_best_performance_guided_funds)
                                    ),
                                    rightValueConfig = ValueConfig(
                                        valueText = when (infoResult.bestPerformanceGuidedFunds) {
                                            // Only a value of exactly true shows Yes. Every other
                                            // value falls to the else branch and shows No.
                                            true -> OakText(R.string.generic_yes)
                                            else -> OakText(R.string.generic_no)
                                        }
                                    )
                                ))

                                add(OakListItem(
                                    firstLineConfig = TextConfig(
                                        firstLineText = OakText(R.string.sni_fund_details_extra_sustainability)
                                    ),
                                    rightValueConfig = ValueConfig(
                                        valueText = when (rating.extraSustainability) {
                                            // Same Yes/No rule as above, here read from the
                                            // rating's extraSustainability flag.
                                            true -> OakText(R.string.generic_yes)
                                            else -> OakText(R.string.generic_no)
                                        }
                                    )
                                ))

                                // Risk class is added last in the block, after the two Yes/No
                                // rows, which fixes its place in the list.
                                addValueItem(R.string.sni_generic_label_risk_class, riskClass ?: "—")
                            } else {
                                // Used both when the response has no rating and when the adapter
                                // has no host fragment.
                                addMissingInformationItem()
                            }

                            // The trailing double space separates this section from the next one
                            // in the adapter.
                            add(OakSpaceItem(spacing = OakSpacingSize.DOUBLE))
                        }, shouldNotify = true)

                        extraSection.update(buildList {
                            add(OakHeaderItem(title = OakText(R.string.sni_fund_details_other)))
                            val res: Resources? = hostFragment?.resources
                            // Without resources this stays null. The standard deviation value
                            // itself is passed straight in as the percent format argument.
                            val standardDeviation =
                                res?.getString(R.string.generic_percent_format, infoResult.standardDeviation)

                            // The sharp quote is shown as delivered, with no formatting, unlike
                            // the standard deviation.
                            addValueItem(R.string.sni_fund_details_sharp_quote, infoResult.sharpQuote)
                            addValueItem(R.string.sni_fund_details_std_dev, standardDeviation)
                        }, shouldNotify = true)
                    }

                    fragment.moreInfoAdapter.apply {
                        // Fund info and disclaimer are bound before the documents section is
                        // rebuilt.
                        bindFundInfo(infoResult)
                        bindDisclaimer(infoResult)

                        // The documents list lives in the spacer section.
                        spacerSection.update(buildList {
                            add(OakHeaderItem(title = OakText(R.string.sni_fund_details_document)))
                            val links: FundInfoURL? = infoResult.infoUrl
                            // A missing link object and one reporting no documents both lead to
                            // the single missing-information row.
                            if (links == null || !links.hasDocuments) {
                                add(OakListItem(
                                    firstLineConfig = TextConfig(
                                        firstLineText = OakText(R.string.sni_market_info_missing_information)
                                    )
                                ))
                            } else {
                                // Each document row is built with hostFragment and its own label.
                                // Handling of an individual link that is absent is left to
                                // addPdfItem.
                                addPdfItem(hostFragment, links.factSheet, R.string.contextualmenu_fund_market_info_overview_fact_sheet)
                                addPdfItem(hostFragment, links.informationDocuments, R.string.contextualmenu_fund_market_info_overview_information_documents)
                                addPdfItem(hostFragment, links.fundRegulations, R.string.contextualmenu_fund_market_info_overview_fund_regulations)
                                addPdfItem(hostFragment, links.annualReport, R.string.contextualmenu_fund_market_info_overview_annual_report)
                                addPdfItem(hostFragment, links.biannualReport, R.string.sni_fund_details_biannual_report)
                            }
                        }, shouldNotify = true)
                    }
                }
            }
            1 -> { // sectors and holdings
                // Sectors and holdings both come from one holdings response, and both lists go
                // into the overview footer.
                val holdingsResult: FundMarketInfoHoldingResponse? = result?.toData()

                fragment.overviewAdapter.apply {
                    // return@apply leaves only the apply block, so a null response leaves the
                    // footer section unchanged.
                    val holdings = holdingsResult ?: return@apply
                    footerSection.update(
                        buildList {
                            // A holdings response without a sectors list is treated as having no
                            // sectors, so the holdings list below is still built in that case.
                            val sectors = holdings.sectors.orEmpty()
                            // May be null. addResourceValueItem receives it as is for every row.
                            val res = hostFragment?.resources

                            // The largest-industries header and its spacer appear only when at
                            // least one sector exists.
                            if (sectors.isNotEmpty()) {
                                add(OakHeaderItem(title = OakText(R.string.sni_fund_details_largest_industries)))
                                // Shows at most the first three sectors. With two sectors, indices
                                // 0 and 1 are added and getOrNull(2) is null, so index 2 is
                                // skipped.
                                for (i in 0 until 3) {
                                    val sector: FundAllocationSector = sectors.getOrNull(i) ?: continue

                                    addResourceValueItem(res, sector.name.orEmpty(), sector.percentage)
                                }

                                add(OakSpaceItem(spacing = OakSpacingSize.DOUBLE))
                            }

                            val holdingsList = holdings.holdings
                            // A null list and an empty list both produce no holdings header and no
                            // rows.
                            if (holdingsList?.isNotEmpty() == true) {
                                // Caps the rows at ten. For example, 25 holdings give 10 rows and
                                // 4 holdings give 4.
                                val count = minOf(holdingsList.size, 10)
                                add(OakHeaderItem(title = OakText(R.string.sni_fund_details_largest_holdings)))
                                // i runs from 1 to count, so the list is read at indices 0 through
                                // count - 1.
                                for (i in 1..count) {
                                    val holding: FundAllocationHolding =
                                        holdingsList.getOrNull(i - 1) ?: continue
                                    addResourceValueItem(res, holding.name.orEmpty(), holding.percentage)
                                }
                            }
                        },
                        shouldNotify = true
                    )
                }
            }
            2 -> { // historical return
                // Here the type argument is given explicitly because the variable has no declared
                // type.
                val performanceHistoryResponse = result?.toData<FundMarketInfoPerformanceHistoryResponse>()

                if (performanceHistoryResponse != null) {
                    fragment.detailsAdapter.apply {
                        historySection.update(buildList {
                            // Unlike the other sections, this one opens with a double space before
                            // its header as well as closing with one.
                            add(OakSpaceItem(spacing = OakSpacingSize.DOUBLE))
                            add(OakHeaderItem(title = OakText(R.string.sni_fund_details_historical_return)))
                            val periods = performanceHistoryResponse.periods
                            // A null or empty periods list gives the missing-information row
                            // instead of period rows.
                            if (periods?.isNotEmpty() == true) {
                                for (period: HistoryPeriod in periods) {
                                    val periodValue: String? = period.value
                                    // Each period becomes one row: its name, or an empty name when
                                    // null, with its value formatted as a percent.
                                    add(OakListItem(
                                        firstLineConfig = TextConfig(OakText(period.name.orEmpty())),
                                        rightValueConfig = ValueConfig(
                                            valueText = OakText(hostFragment?.resources.formatPercent(periodValue)),
                                            valueTextColor = periodValue.getTrendColor() ?: R.color.oak_alias_text_high
                                        )
                                    ))
                                }
                            } else {
                                addMissingInformationItem()
                            }
                            add(OakSpaceItem(spacing = OakSpacingSize.DOUBLE))
                        }, shouldNotify = true)
                    }
                }
            }
            else -> { // fees, trading info and placements
                // This branch handles every section number other than 0, 1 and 2, and fills the
                // fees, trading info and placement sections.
                val tradeInfoResponse: FundMarketInfoTradeInfoResponse? = result?.toData()

                if (tradeInfoResponse != null) {
                    fragment.detailsAdapter.apply {
                        feesSection.update(buildList {
                            add(OakHeaderItem(title = OakText(R.string.sni_fund_market_info_trade_info_fees)))
                            val fee: FundTradeInfoFee? = tradeInfoResponse.fee
                            val resources = hostFragment?.resources

                            val costsAndCharges: CostAndCharges? = tradeInfoResponse.costsAndCharges
                            // These five strings use the application-wide context, not
                            // hostFragment's resources. The !! means ApplicationContext.context
                            // must already be set, or this throws a NullPointerException.
                            val context: Context = ApplicationContext.context!!
                            // If costsAndCharges is null, every format argument here is null as
                            // well.
                            val ongoingCharge = context.getString(R.string.generic_percent_format, costsAndCharges?.ongoingCharges)
                            val remunerationFee = context.getString(R.string.generic_percent_in_parenthesis_format, costsAndCharges?.remunerationFee)
                            val managementFee = context.getString(R.string.generic_percent_in_parenthesis_format, costsAndCharges?.managementFee)
                            val analysisFee = context.getString(R.string.generic_percent_in_parenthesis_format, costsAndCharges?.analysisCost)
                            val otherCost = context.getString(R.string.generic_percent_in_parenthesis_format, costsAndCharges?.otherCosts)

                            // Ongoing charges use the plain percent format. The four component
                            // fees use the parenthesised percent format and are grouped with it in
                            // one dense section.
                            add(OakDenseSection(listOf(
                                OakDenseListItem(OakText(R.string.sni_fund_trading_details_ongoing_charges), OakText(ongoingCharge)),
                                OakDenseListItem(OakText(R.string.sni_fund_trading_details_remuneration_fee), OakText(remunerationFee)),
                                OakDenseListItem(OakText(R.string.sni_fund_trading_details_management_fee), OakText(managementFee)),
                                OakDenseListItem(OakText(R.string.sni_fund_trading_details_analysis_cost), OakText(analysisFee)),
                                OakDenseListItem(OakText(R.string.sni_fund_trading_details_other_costs), OakText(otherCost))
                            )))
                            // Buy, sell and performance fees are formatted through formatPercent,
                            // with nullable resources and fee values passed along.
                            addValueItem(R.string.sni_explanation_buy_fee, resources.formatPercent(fee?.buyFee))
                            addValueItem(R.string.sni_explanation_sell_fee, resources.formatPercent(fee?.sellFee))
                            addValueItem(R.string.sni_explanation_performance_fee, resources.formatPercent(fee?.performanceFee))
                            add(OakSpaceItem(spacing = OakSpacingSize.DOUBLE))
                        }, shouldNotify = true)

                        tradeInfoSection.update(buildList {
                            add(OakHeaderItem(title = OakText(R.string.sni_fund_details_trading_info)))
                            val resources = hostFragment?.resources

                            val fee: FundTradeInfoFee? = tradeInfoResponse.fee
                            // An amount string is built only when the amount exists and resources
                            // are available. Otherwise the value passed to addValueItem is null.
                            val minimumBuyFee = fee?.minimumBuyAmount?.let { amount ->
                                resources?.getString(R.string.generic_amount_format, amount)
                            }

                            val regularSavingAmount = fee?.regularSavingAmount?.let { amount ->
                                resources?.getString(R.string.generic_amount_format, amount)
                            }

                            // Day counts go through addIntValueItem, while cut-off time is a
                            // string passed to addValueItem.
                            addIntValueItem(R.string.sni_explanation_trade_day_buy, tradeInfoResponse.tradeDayBuy)
                            addIntValueItem(R.string.sni_explanation_trade_day_sell, tradeInfoResponse.tradeDaySell)
                            addValueItem(R.string.sni_explanation_cut_off_time, tradeInfoResponse.cutOffTime)
                            addIntValueItem(R.string.sni_explanation_visible_in_fund_account, tradeInfoResponse.visibleInFundAccount)
                            addIntValueItem(R.string.sni_explanation_settlement_days_buy, tradeInfoResponse.settlementDaysBuy)
                            addIntValueItem(R.string.sni_explanation_settlement_days_sell, tradeInfoResponse.settlementDaysSell)
                            addValueItem(R.string.sni_explanation_minimum_buy_amount, minimumBuyFee)
                            addValueItem(R.string.sni_explanation_regular_saving_amount, regularSavingAmount)
                            add(OakSpaceItem(spacing = OakSpacingSize.DOUBLE))
                            // The descriptive text comes after the spacer, so it sits at the end
                            // of the trading info section.
                            add(OakCopyTextItem(
                                OakText(R.string.sni_fund_market_info_trade_info_trade_info_description),
                                OakCopyTextConfig(OakCopyTypography.C2)
                            ))
                        }, shouldNotify = true)

                        placementSection.update(buildList {
                            add(OakHeaderItem(title = OakText(R.string.sni_fund_details_can_be_placed_in)))
                            val allocations = tradeInfoResponse.placements
                            // A null or empty placements list gives the missing-information row.
                            if (allocations?.isNotEmpty() == true) {
                                for (allocation: FundTradeInfoPlacement in allocations) {
                                    add(OakListItem(
                                        firstLineConfig = TextConfig(OakText(allocation.name)),
                                        rightValueConfig = ValueConfig(
                                            valueText = when (allocation.visible) {
                                                true -> OakText(R.string.generic_yes)
                                                else -> OakText(R.string.generic_no)
                                            }
                                        )
                                    ))
                                }
                            } else {
                                addMissingInformationItem()
                            }
                            // The closing double space ends the placement section, the last
                            // section this branch fills.
                            add(OakSpaceItem(spacing = OakSpacingSize.DOUBLE))
                        }, shouldNotify = true)
                    }
                }
            }
        }
    }
}
