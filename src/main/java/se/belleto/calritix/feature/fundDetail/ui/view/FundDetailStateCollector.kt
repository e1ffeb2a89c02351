/*
 * Renders a FundDetailUiState onto the fund detail views and the Groupie sections of the
 * fragment's two adapters. On each emission it sets the loading and content visibility, then
 * rebuilds the risk info, the tickers and the content for the selected tab. It also rebuilds the
 * exposure, legal and human-fund sections and sets up the floating button. Sections that do not
 * belong to the selected tab are cleared, so each emission fully decides what is on screen. The
 * performance chart and the entrance-fund navigation are handled even before the fund data has
 * loaded.
 */
package se.belleto.calritix.feature.fundDetail.ui.view

import android.icu.text.NumberFormat
import android.view.View
import android.view.ViewGroup
import androidx.core.text.bold
import androidx.core.text.buildSpannedString
import com.xwray.groupie.Item
import java.util.Locale
import kotlinx.coroutines.flow.FlowCollector
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.extensions.navigateSafe
import se.belleto.calritix.feature.fundDetail.databinding.FragmentFundDetailBinding
import se.belleto.calritix.feature.fundDetail.extentions.ExposureChip
import se.belleto.calritix.feature.fundDetail.extentions.addDenseListItem
import se.belleto.calritix.feature.fundDetail.extentions.addPercentListItem
import se.belleto.calritix.feature.fundDetail.extentions.addYesNoListItem
import se.belleto.calritix.feature.fundDetail.extentions.getFundRiskTicker
import se.belleto.calritix.feature.fundDetail.extentions.getMinimumAmountText
import se.belleto.calritix.feature.fundDetail.extentions.toOakText
import se.belleto.calritix.feature.fundDetail.ui.item.FundDetailTickerType
import se.belleto.calritix.feature.fundDetail.ui.item.FundDetailsTab
import se.belleto.calritix.feature.fundDetail.ui.item.toTickerText
import se.belleto.calritix.feature.fundDetail.ui.uistate.PerformanceUiState
import se.belleto.calritix.feature.fundDetail.ui.viewmodel.FundData
import se.belleto.calritix.feature.fundDetail.ui.viewmodel.FundDetailAction
import se.belleto.calritix.feature.fundDetail.ui.viewmodel.FundDetailUiState
import se.belleto.calritix.feature.fundDetail.ui.viewmodel.FundPerformanceData
import se.belleto.calritix.lib.accessibility.oak.MaxTextConfig
import se.belleto.calritix.lib.accessibility.oak.MaxValueConfig
import se.belleto.calritix.savingsinvestments.extensions.formatDecimal
import se.belleto.calritix.savingsinvestments.groupie.ChipGroupItem
import se.belleto.calritix.savingsinvestments.groupie.HorizontalTickersItem
import se.belleto.calritix.savingsinvestments.groupie.TickerRowItem
import se.belleto.calritix.savingsinvestments.ui.model.BottomSheetDialogType
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.cards.OakActionCardImageRight
import se.belleto.calritix.ui.chip.OakChip
import se.belleto.calritix.ui.listitems.OakActionCardImageRightItem
import se.belleto.calritix.ui.listitems.OakAttentionLargeItem
import se.belleto.calritix.ui.listitems.OakBodyHeaderItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakDenseListItem
import se.belleto.calritix.ui.listitems.OakHeaderActionItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.OakSubHeaderItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.ValueConfig
import se.belleto.calritix.ui.listitems.ValueTextConfig
import se.belleto.calritix.ui.message.OakAttention
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.OakTextConfig

/**
 * Keeps the binding and the fragment so it can reach both adapters, the navigation arguments,
 * resources and the navigation helpers while collecting.
 */
internal class FundDetailStateCollector(
    private val binding: FragmentFundDetailBinding,
    private val fragment: FundDetailFragment
) : FlowCollector<FundDetailUiState> {

    override suspend fun emit(value: FundDetailUiState) {
        val contentAdapter = fragment.contentAdapter
        val overviewAdapter = fragment.overviewAdapter
        val toolbar = binding.toolbar
        val selectedChip = value.selectedChip
        val selectedTab = value.selectedTab
        val fundData = value.fundData

        // The loading indicator depends only on isLoading and is independent of whether fund data
        // exists, so the spinner and the content can be visible together.
        binding.loadingIndicator.visibility = when (value.isLoading) {
            true -> View.VISIBLE
            else -> View.GONE
        }

        // Content stays hidden until the fund data is Initialized.
        val isInitialized = fundData is FundData.Initialized
        binding.nestedScrollView.visibility = when (isInitialized) {
            true -> View.VISIBLE
            else -> View.GONE
        }

        if (fundData is FundData.Initialized) {
            val data = fundData.data
            // The title is set only if it is still empty, so later emissions do not overwrite a
            // title that is already showing.
            if (toolbar.title.isNullOrEmpty()) {
                toolbar.title = data.name
            }

            // Section.update with detectMoves true diffs the new items against the current ones,
            // so rebuilding the same list on every emission causes no full reload.
            overviewAdapter.riskInfoSection.update(
                listOf(
                    OakSpaceItem(OakSpacingSize.DOUBLE),
                    OakAttentionLargeItem(
                        iVariant = OakAttention.Variant.DISCREET,
                        iTitle = OakTextConfig(OakText(R.string.fund_detail_fund_risk_info_title), null),
                        iContent = OakTextConfig(OakText(R.string.fund_detail_fund_risk_info_text), null),
                        onLinkClick = {
                            overviewAdapter.onInfoClick(BottomSheetDialogType.RISK_INFO)
                        }
                    )
                ),
                true
            )

            val overview = data.overview
            val details = data.details
            val onOneYearClick: () -> Unit = {
                fragment.onOpenBottomSheet(BottomSheetDialogType.ONE_YEAR_DEVELOPMENT)
            }
            val onTotalFeeClick: () -> Unit = {
                fragment.onOpenBottomSheet(BottomSheetDialogType.TOTAL_FEE)
            }
            val onRiskClick: () -> Unit = {
                fragment.onOpenBottomSheet(BottomSheetDialogType.RISK_INFO)
            }
            // Each triple holds the ticker type, its raw value as a string, and the bottom sheet
            // to open when the ticker is clicked.
            val tickers = listOf(
                Triple(FundDetailTickerType.ONE_YEAR, overview.oneYearChange.formatDecimal(), onOneYearClick),
                Triple(FundDetailTickerType.TOTAL_FEE, details.fees.totalFee.toString(), onTotalFeeClick),
                Triple(FundDetailTickerType.RISK, overview.risk, onRiskClick)
            )

            val tickerItems = buildList<Item<*>> {
                add(OakSpaceItem(OakSpacingSize.DOUBLE))
                val tickerRows = tickers.map { triple ->
                    val type = triple.first
                    val tickerValue = triple.second
                    // For a one-year value of "3,2" the ticker shows a bold "3,2" followed by "
                    // %". The fee is put into the generic percent format, and the risk string goes
                    // through getFundRiskTicker together with 7.
                    val tickerText = when (type) {
                        FundDetailTickerType.ONE_YEAR -> buildSpannedString {
                            bold { append(tickerValue) }
                            append(" %")
                        }

                        FundDetailTickerType.TOTAL_FEE ->
                            fragment.getString(R.string.generic_percent_format, tickerValue).toTickerText()

                        FundDetailTickerType.RISK ->
                            fragment.resources.getFundRiskTicker(tickerValue, 7).toTickerText()
                    }
                    // Only the one year change is marked as negative or positive, by the sign of its value
                    val isNegative: Boolean? = when (type) {
                        // Parses with the default locale, so a value of "-2,4" on a comma-decimal
                        // locale gives -2.4, whose signum is -1.0, which marks the ticker
                        // negative. A zero value gives signum 0.0, which leads to null. A string
                        // that cannot be parsed throws inside runCatching and also leads to null.
                        FundDetailTickerType.ONE_YEAR -> {
                            val number = runCatching {
                                NumberFormat.getNumberInstance(Locale.getDefault()).parse(tickerValue)?.toDouble()
                            }.getOrNull()
                            when (number?.let { Math.signum(it) }) {
                                -1.0 -> true
                                1.0 -> false
                                else -> null
                            }
                        }

                        else -> null
                    }
                    // The click closure calls the triple's third element, so each ticker opens its
                    // own bottom sheet.
                    TickerRowItem(
                        title = OakText(type.stringRes),
                        value = OakText(tickerText),
                        isNegative = isNegative,
                        onClick = { triple.third() }
                    )
                }
                // All three rows go into a single horizontal item placed after the spacer.
                add(HorizontalTickersItem(tickerRows))
            }
            overviewAdapter.tickersSection.update(tickerItems, true)

            // These values are read once and shared by the tab branches below.
            val context = fragment.requireContext()
            val pdfIcon: Int = R.drawable.oak_ic_pdf
            val onPdfClick = contentAdapter.onPdfClick
            val exposureFilterSection = contentAdapter.exposureFilterSection
            val tabContentSection = contentAdapter.tabContentSection
            val navRate = overview.navRate
            val navDate = overview.navDate
            val moreInfo = data.moreInfo
            val documents = moreInfo.documents

            // Each branch replaces the tab content section. Every branch except ABOUT also clears
            // the exposure filter chips, because the chips are rebuilt only for ABOUT.
            when (selectedTab) {
                FundDetailsTab.ABOUT -> {
                    val onReadMoreClicked = contentAdapter.onReadMoreClicked
                    val onGlossaryClick = contentAdapter.onGlossaryClick
                    val aboutItems = buildList<Item<*>> {
                        add(OakSpaceItem(OakSpacingSize.DOUBLE))
                        // The header's action sends the whole fund data to onReadMoreClicked,
                        // which the fragment forwards to the view model as OnReadMoreClicked.
                        add(
                            OakHeaderActionItem(
                                OakText(R.string.fund_detail_market_info_about_fund),
                                OakText(R.string.fund_detail_generic_select_fund_more_info),
                                onClick = { onReadMoreClicked(data) }
                            )
                        )
                        // Only the first sentence of the description is shown
                        val firstSentence = Regex("(?<=[.!?])\\s+").split(data.description, 2).first()
                        // The split happens on whitespace that follows ., ! or ?, and is limited
                        // to two parts, so "Invests globally. Low fees." yields "Invests
                        // globally."; a description without such a break is shown whole.
                        add(OakCopyTextItem(OakText(firstSentence)))
                        add(OakSpaceItem(OakSpacingSize.DOUBLE))
                        add(OakSubHeaderItem(R.string.fund_detail_fund_manager))
                        add(
                            OakListItem(
                                text = TextConfig(OakText(R.string.fund_details_market_info_trade_info_fund_company), null),
                                value = MaxValueConfig.of(OakText(data.fundCompany))
                            )
                        )
                        // Adds one row per manager, each with its start date as a sub-value; an
                        // empty managers list adds no rows.
                        addAll(
                            data.managers.map { manager ->
                                OakListItem(
                                    text = TextConfig(OakText(R.string.fund_detail_manager), null),
                                    value = MaxValueConfig.of(OakText(manager.name)),
                                    subValue = MaxValueConfig.of(
                                        OakText(context.getString(R.string.fund_detail_manage_since, manager.since))
                                    )
                                )
                            }
                        )
                        add(OakSpaceItem(OakSpacingSize.DOUBLE))
                        add(OakSubHeaderItem(R.string.fund_detail_details))
                        // history is nullable, and its oneDay value goes straight into the percent
                        // format arguments.
                        add(
                            OakDenseListItem(
                                OakTextConfig(OakText(R.string.fund_detail_change_one_day), null),
                                ValueTextConfig(
                                    OakTextConfig(
                                        context.getString(
                                            R.string.generic_percent_format,
                                            overview.history?.oneDay
                                        ).toOakText(),
                                        null
                                    )
                                )
                            )
                        )
                        // The NAV row puts the date into the title and the rate into the value,
                        // using the SEK amount format; the same row is also built for the trading
                        // tab.
                        add(
                            OakDenseListItem(
                                OakTextConfig(
                                    OakText(context.getString(R.string.fund_details_nav_rate_title_with_date, navDate)),
                                    null
                                ),
                                ValueTextConfig(
                                    OakTextConfig(
                                        context.getString(R.string.generic_amount_sek_format, navRate).toOakText(),
                                        null
                                    )
                                )
                            )
                        )
                        add(
                            OakDenseListItem(
                                OakTextConfig(OakText(R.string.fund_detail_total_fee), null),
                                ValueTextConfig(
                                    OakTextConfig(
                                        context.getString(R.string.generic_percent_format, overview.totalFee).toOakText(),
                                        null
                                    )
                                )
                            )
                        )
                        add(OakSpaceItem(OakSpacingSize.DOUBLE))
                        // When there are no documents, a single "missing information" row is
                        // shown. Otherwise only the first two documents are listed here, while the
                        // Documents tab lists them all.
                        if (documents.isEmpty()) {
                            add(
                                OakListItem(
                                    text = TextConfig(OakText(R.string.fund_detail_market_info_missing_information), null)
                                )
                            )
                        } else {
                            addAll(
                                documents.take(2).map { info ->
                                    OakListItem(
                                        icon = pdfIcon,
                                        text = MaxTextConfig.of(OakText(info.titleRes)),
                                        onClick = { onPdfClick(info) }
                                    )
                                }
                            )
                        }
                        add(OakSpaceItem(OakSpacingSize.DOUBLE))
                        // The glossary link opens the GLOSSARY bottom sheet through the adapter's
                        // glossary callback.
                        add(
                            OakLinkItem(
                                iType = OakLink.LinkType.HELP,
                                iTitle = OakText(R.string.fund_detail_glossariers),
                                iOnClick = { onGlossaryClick(BottomSheetDialogType.GLOSSARY) }
                            )
                        )
                    }
                    tabContentSection.update(aboutItems, true)

                    val onChipSelected = contentAdapter.onChipSelected
                    // Chip titles are built from ExposureChip.entries in order, so a chip's index
                    // equals its enum ordinal. That is why selection is compared with
                    // selectedChip.ordinal and a tapped index is mapped back with entries[it].
                    val chipItems = buildList<Item<*>> {
                        add(OakSpaceItem(OakSpacingSize.DOUBLE))
                        add(OakHeaderItem(title = OakText(R.string.fund_detail_exposure)))
                        val chipTitles = ExposureChip.entries.map { chip -> context.getString(chip.stringRes) }
                        add(
                            ChipGroupItem(
                                "",
                                chipTitles,
                                OakChip.Style.CHOICE,
                                { it == selectedChip.ordinal },
                                { true },
                                { onChipSelected(ExposureChip.entries[it]) }
                            )
                        )
                    }
                    exposureFilterSection.update(chipItems, true)
                }

                FundDetailsTab.TRADING_INFO -> {
                    val tradingInfo = details.tradingInfo
                    val itemsList = buildList<Item<*>> {
                        add(OakSpaceItem(OakSpacingSize.DOUBLE))
                        add(OakHeaderItem(title = OakText(R.string.fund_details_tab_trading_info)))
                        // addDenseListItem is passed the list being built as its target;
                        // addYesNoListItem and addPercentListItem are called on the list directly.
                        addDenseListItem(
                            R.string.fund_detail_explanation_minimum_buy_amount,
                            context.resources.getMinimumAmountText(tradingInfo.minimumBuyAmount),
                            this
                        )
                        addDenseListItem(R.string.fund_detail_explanation_cut_off_time, tradingInfo.cutOffTime, this)
                        addDenseListItem(
                            R.string.fund_detail_explanation_settlement_days_buy,
                            tradingInfo.settlementDaysBuy,
                            this
                        )
                        addDenseListItem(
                            R.string.fund_detail_explanation_settlement_days_sell,
                            tradingInfo.settlementDaysSell,
                            this
                        )
                        add(
                            OakDenseListItem(
                                OakTextConfig(
                                    OakText(context.getString(R.string.fund_details_nav_rate_title_with_date, navDate)),
                                    null
                                ),
                                ValueTextConfig(
                                    OakTextConfig(
                                        context.getString(R.string.generic_amount_sek_format, navRate).toOakText(),
                                        null
                                    )
                                )
                            )
                        )
                        addDenseListItem(
                            R.string.fund_details_market_info_trade_info_base_currency,
                            moreInfo.baseCurrency,
                            this
                        )
                        addDenseListItem(R.string.fund_details_market_info_trade_info_ppm_code, moreInfo.ppmCode, this)
                        addDenseListItem(R.string.fund_details_market_info_trade_info_isin_code, moreInfo.isin, this)
                        add(OakSpaceItem(OakSpacingSize.DOUBLE))
                        // The placement header is added even when placements are hidden; in that
                        // case no yes/no rows follow it.
                        add(OakHeaderItem(title = OakText(R.string.fund_details_can_be_placed_in)))
                        val placements = details.placements
                        if (!placements.isHidden) {
                            addYesNoListItem(R.string.fund_detail_placement_ips, placements.ips)
                            addYesNoListItem(R.string.fund_detail_placement_isk, placements.isk)
                            addYesNoListItem(R.string.fund_detail_placement_endowment, placements.endowment)
                            addYesNoListItem(
                                R.string.fund_detail_placement_endowment_pension,
                                placements.endowmentPension
                            )
                            addYesNoListItem(
                                R.string.fund_detail_placement_premium_pension,
                                placements.premiumPension
                            )
                            addYesNoListItem(
                                R.string.fund_detail_placement_individual_occupational_pension,
                                placements.occupationalPension
                            )
                            addYesNoListItem(R.string.fund_detail_placement_fund_account, placements.fundAccount)
                            addYesNoListItem(R.string.fund_detail_placement_monthly_saving, placements.monthlySaving)
                        }
                        add(OakCopyTextItem(OakText(R.string.fund_cut_off_time)))
                        add(OakSpaceItem(OakSpacingSize.QUAD))
                    }

                    tabContentSection.update(itemsList, true)
                    exposureFilterSection.clear()
                }

                FundDetailsTab.DETAILS -> {
                    val onCompanyPageClick = contentAdapter.onCompanyPageClick
                    val itemsList = buildList<Item<*>> {
                        add(OakSpaceItem(OakSpacingSize.DOUBLE))
                        add(OakHeaderItem(title = OakText(R.string.fund_detail_details)))
                        addDenseListItem(R.string.fund_detail_fund_type, data.fundType, this)
                        addDenseListItem(
                            R.string.fund_details_market_info_heading_performance_category_label,
                            overview.performanceCategory,
                            this
                        )
                        // The index-fund resource is turned into a string first, because
                        // addDenseListItem takes plain text here.
                        addDenseListItem(
                            R.string.fund_detail_index_fund,
                            OakText(details.indexFundRes).asString(context),
                            this
                        )
                        addDenseListItem(
                            R.string.fund_details_market_info_trade_info_start_date,
                            moreInfo.startDate,
                            this
                        )
                        // When a date is present, the assets value and the date are joined through
                        // the generic concat format; an empty date leaves the assets value
                        // unchanged.
                        var fundAssets = moreInfo.fundAssets
                        val fundAssetsDate = moreInfo.fundAssetsDate
                        if (fundAssetsDate.isNotEmpty()) {
                            fundAssets = context.resources.getString(
                                R.string.generic_concat_format,
                                fundAssets,
                                fundAssetsDate
                            )
                        }
                        addDenseListItem(R.string.fund_details_market_info_trade_info_fund_assets, fundAssets, this)
                        addDenseListItem(
                            R.string.fund_details_market_info_trade_info_legal_residence,
                            moreInfo.legalResidence,
                            this
                        )
                        // The UCITS flag uses the same yes/no row style as the placements.
                        addYesNoListItem(R.string.fund_detail_ucits_fund, details.isUcits)
                        add(OakSpaceItem(OakSpacingSize.DOUBLE))
                        add(OakHeaderItem(title = OakText(R.string.fund_details_key_metrics)))
                        val keyMetrics = details.keyMetrics
                        // The standard deviation goes through addPercentListItem like the fees,
                        // while the other key metrics are shown as plain dense rows.
                        addDenseListItem(R.string.fund_details_sharp_quote, keyMetrics.sharpeRatio, this)
                        addDenseListItem(R.string.fund_details_alpha, keyMetrics.alpha, this)
                        addDenseListItem(R.string.fund_details_beta, keyMetrics.beta, this)
                        addPercentListItem(
                            context.resources,
                            R.string.fund_details_std_dev,
                            keyMetrics.standardDeviation
                        )
                        addDenseListItem(R.string.fund_details_information_ratio, keyMetrics.informationRatio, this)
                        addDenseListItem(R.string.fund_details_tracking_error, keyMetrics.trackingError, this)
                        addDenseListItem(R.string.fund_details_benchmark_index, keyMetrics.benchmarkIndex, this)
                        add(OakSpaceItem(OakSpacingSize.DOUBLE))
                        add(OakHeaderItem(title = OakText(R.string.fund_details_market_info_trade_info_fees)))
                        val fees = details.fees
                        addPercentListItem(context.resources, R.string.fund_detail_total_fee, fees.totalFee)
                        addPercentListItem(context.resources, R.string.fund_detail_explanation_buy_fee, fees.buyFee)
                        addPercentListItem(context.resources, R.string.fund_detail_explanation_sell_fee, fees.sellFee)
                        addPercentListItem(
                            context.resources,
                            R.string.fund_detail_transaction_cost,
                            fees.transactionCost
                        )
                        addPercentListItem(
                            context.resources,
                            R.string.fund_detail_management_fee_no_parentheses,
                            fees.managementFee
                        )
                        addPercentListItem(
                            context.resources,
                            R.string.fund_detail_explanation_performance_fee,
                            fees.performanceFee
                        )
                        addPercentListItem(
                            context.resources,
                            R.string.fund_detail_other_costs_no_parentheses,
                            fees.otherCosts
                        )
                        // The homepage link sends moreInfo.homepageUrl to the adapter's
                        // company-page callback.
                        add(
                            OakLinkItem(
                                iType = OakLink.LinkType.EXTERNAL,
                                iTitle = OakText(R.string.fund_details_market_info_trade_info_fund_company_homepage),
                                iOnClick = { onCompanyPageClick(moreInfo.homepageUrl) }
                            )
                        )
                        add(OakSpaceItem(OakSpacingSize.QUAD))
                    }

                    tabContentSection.update(itemsList, true)
                    exposureFilterSection.clear()
                }

                // Lists every document, unlike the two-item preview on the About tab.
                FundDetailsTab.DOCUMENTS -> {
                    val itemsList = buildList<Item<*>> {
                        add(OakSpaceItem(OakSpacingSize.DOUBLE))
                        add(OakHeaderItem(title = OakText(R.string.fund_details_tab_documents)))
                        if (documents.isEmpty()) {
                            add(
                                OakListItem(
                                    text = TextConfig(OakText(R.string.fund_detail_market_info_missing_information), null)
                                )
                            )
                        } else {
                            addAll(
                                documents.map { info ->
                                    OakListItem(
                                        icon = pdfIcon,
                                        text = MaxTextConfig.of(OakText(info.titleRes)),
                                        onClick = { onPdfClick(info) }
                                    )
                                }
                            )
                        }
                        add(OakSpaceItem(OakSpacingSize.QUAD))
                    }

                    tabContentSection.update(itemsList, true)
                    exposureFilterSection.clear()
                }
            }

            val exposureSection = contentAdapter.exposureSection
            // Exposure items are built for the selected chip on every emission, but they are shown
            // only on the About tab.
            val exposureItems: List<Item<*>> = when (selectedChip) {
                ExposureChip.HOLDINGS -> {
                    // Only holdings marked clickable get a click handler, which opens their detail
                    // through the adapter; the others get a null onClick.
                    val holdingItems = details.holdings.map { holding ->
                        OakListItem(
                            icon = holding.icon,
                            text = MaxTextConfig.of(OakText(holding.name)),
                            value = ValueConfig(OakText(holding.value)),
                            onClick = if (holding.isClickable) {
                                { contentAdapter.onHoldingClick(holding) }
                            } else {
                                null
                            }
                        )
                    }
                    // The spacer is part of the section items, so each emission replaces it along
                    // with the holdings.
                    holdingItems + OakSpaceItem(OakSpacingSize.QUAD)
                }

                // Country and sector rows are built by the adapter from the matching distribution
                // in details.
                ExposureChip.COUNTRIES -> contentAdapter.createExposureItems(ExposureChip.COUNTRIES, details.countries)
                ExposureChip.SECTORS -> contentAdapter.createExposureItems(ExposureChip.SECTORS, details.sectors)
            }

            // On any tab other than About, the exposure section is emptied so no exposure rows
            // from an earlier About render remain.
            if (selectedTab != FundDetailsTab.ABOUT) {
                exposureSection.clear()
            } else {
                exposureSection.update(exposureItems, true)
            }

            val legalSection = contentAdapter.legalSection
            // The legal text appears only on the About tab and is cleared on the others.
            when (selectedTab == FundDetailsTab.ABOUT) {
                true -> {
                    legalSection.update(
                        listOf(
                            OakSpaceItem(OakSpacingSize.DOUBLE),
                            OakCopyTextItem(OakText(R.string.fund_detail_legal_text))
                        ),
                        true
                    )
                }

                else -> legalSection.clear()
            }

            val cardContext = fragment.requireContext()
            // The human-fund block requires both the flag and the About tab; in all other cases
            // the section is cleared.
            val showHumanFund = value.flags.isHumanFund && selectedTab == FundDetailsTab.ABOUT
            val onStartLinkClick: () -> Unit = {
                fragment.onOpenBottomSheet(BottomSheetDialogType.HUMAN_FUND_START)
            }
            val onOrganisationLinkClick: () -> Unit = {
                fragment.onOpenBottomSheet(BottomSheetDialogType.HUMAN_FUND_ORGANISATION)
            }
            val onCardButtonClick: () -> Unit = {
                fragment.onOpenBottomSheet(BottomSheetDialogType.HUMAN_FUND)
            }
            val humanFundSection = contentAdapter.humanFundSection
            when (showHumanFund) {
                true -> {
                    // Margins fall back to 0 when resources are null.
                    val cardLayoutParams = ViewGroup.MarginLayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    cardLayoutParams.topMargin =
                        cardContext.resources?.getDimensionPixelSize(R.dimen.oak_spacing_default) ?: 0
                    cardLayoutParams.bottomMargin =
                        cardContext.resources?.getDimensionPixelSize(R.dimen.oak_spacing_default) ?: 0
                    cardLayoutParams.leftMargin =
                        cardContext.resources?.getDimensionPixelSize(R.dimen.oak_spacing_double) ?: 0
                    cardLayoutParams.rightMargin =
                        cardContext.resources?.getDimensionPixelSize(R.dimen.oak_spacing_double) ?: 0

                    // The card's button, the start link and the organisation link each open a
                    // different human-fund bottom sheet.
                    val itemsList = buildList<Item<*>> {
                        add(
                            OakActionCardImageRightItem(
                                OakTextConfig(OakText(R.string.fund_detail_human_fond_card_title), null),
                                OakTextConfig(OakText(R.string.fund_detail_human_fond_card_content), null),
                                R.style.OakActionCardImageRight_Turquoise,
                                OakActionCardImageRight.TitleStyle.ORANGE,
                                OakActionCardImageRightItem.ButtonConfig(
                                    OakText(R.string.fund_detail_human_fond_card_link),
                                    onClick = onCardButtonClick
                                ),
                                R.drawable.you_contribute,
                                cardLayoutParams
                            )
                        )
                        add(OakSpaceItem(OakSpacingSize.DOUBLE))
                        add(OakHeaderItem(title = OakText(R.string.fund_detail_human_fond_card_difference_title)))
                        add(OakCopyTextItem(OakText(R.string.fund_detail_human_fond_card_difference_content)))
                        add(OakBodyHeaderItem(OakText(R.string.fund_detail_human_fond_card_difference_subtitle)))
                        add(OakCopyTextItem(OakText(R.string.fund_detail_human_fond_card_difference_extra_content)))
                        add(
                            OakLinkItem(
                                iType = OakLink.LinkType.INTERNAL,
                                iTitle = OakText(R.string.fund_detail_human_fond_start_link),
                                iOnClick = onStartLinkClick
                            )
                        )
                        add(OakBodyHeaderItem(OakText(R.string.fund_detail_human_fond_organisation_title)))
                        add(OakCopyTextItem(OakText(R.string.fund_detail_human_fond_organisation_content)))
                        add(
                            OakLinkItem(
                                iType = OakLink.LinkType.INTERNAL,
                                iTitle = OakText(R.string.fund_detail_human_fond_organisation_link),
                                iOnClick = onOrganisationLinkClick
                            )
                        )
                    }

                    humanFundSection.update(itemsList, true)
                }

                else -> humanFundSection.clear()
            }

            // In add-fund mode, the button is shown and wired to OnAddFundClicked only while the
            // fund is not already selected.
            fragment.navArgs.fundDetail?.let { fund ->
                val fab = binding.fabButton
                if (fund.isAddFundMode) {
                    fab.text = fragment.getString(R.string.sni_generic_add_fund)
                    fab.visibility = if (!fund.isAlreadySelected) View.VISIBLE else View.GONE
                    if (!fund.isAlreadySelected) {
                        fab.setOnClickListener {
                            fragment.fundDetailViewModel.onAction(FundDetailAction.OnAddFundClicked(fund))
                        }
                    }
                } else {
                    // Otherwise the button is made visible and opens the trade flow when buying or
                    // selling is allowed; it then passes the fund data and both flags.
                    val tradeSignals = data.tradeSignals
                    val canBuy = tradeSignals.canBuy
                    val canSell = tradeSignals.canSell
                    if (canBuy || canSell) {
                        fab.visibility = View.VISIBLE
                        fab.setOnClickListener {
                            fragment.navigateSafe(FundDetailFragmentDirections.toTradeFund(data, canBuy, canSell))
                        }
                    }
                }
            }
        }

        // Performance is handled outside the fund-data check, so the chart can update before the
        // fund details are ready.
        val performance = value.performance
        if (performance is FundPerformanceData.Initialized) {
            val primary = performance.primary
            val comparison = performance.comparison
            // Combines the primary and comparison series into one chart state, with titles and the
            // primary series' update time.
            val performanceState = PerformanceUiState(
                primary.points,
                comparison.points,
                primary.title,
                comparison.title,
                primary.updated
            )
            overviewAdapter.performanceItem.update(performanceState, overviewAdapter.onInfoClick)
        }

        // Navigates to the entrance-fund screen on each emission that has the flag set, provided
        // the fragment was given a fund.
        if (value.showEntranceFund) {
            fragment.navArgs.fundDetail?.let { fund ->
                fragment.navigateSafe(FundDetailFragmentDirections.toEntranceFundFragment(fund))
            }
        }
    }
}
