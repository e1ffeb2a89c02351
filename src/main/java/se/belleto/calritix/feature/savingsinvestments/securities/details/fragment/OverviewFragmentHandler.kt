/*
 * Serves as one function object that stands in for many callbacks of OverviewFragment, with the
 * constructor's type number choosing the branch that runs on each invoke. Some branches build view
 * models from the fragment's security id, instrument type or reference data. The others take
 * observed data and rebuild the fragment's Groupie sections with new item lists. Those sections,
 * selectedIndex and the swipe-refresh binding all live on the fragment, so each of these branches
 * works by changing that shared state. Two branches end with refreshContent after their own
 * updates, and the selection branch follows it with refreshSelection.
 */
package se.belleto.calritix.feature.savingsinvestments.securities.details.fragment

import android.view.Gravity

import callbacks.ChipActionListener

import com.xwray.groupie.Group

import java.util.Objects

import se.sparbankerna.calritix.R
import se.belleto.calritix.common.extensions.setItem
import se.belleto.calritix.common.util.Convert
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.feature.help.faq.ui.ChipSelectListener
import se.belleto.calritix.feature.savingsinvestments.funds.details.model.CacheActionHandler
import se.belleto.calritix.feature.savingsinvestments.funds.trading.sections.AccountSelectionHandler
import se.belleto.calritix.feature.savingsinvestments.securities.common.extension.toQuoteType
import se.belleto.calritix.feature.savingsinvestments.securities.common.extension.typeTitleRes
import se.belleto.calritix.feature.savingsinvestments.securities.common.section.InstrumentListSection
import se.belleto.calritix.feature.savingsinvestments.securities.common.section.SpecialConditionsSection
import se.belleto.calritix.feature.savingsinvestments.securities.common.section.UnderlyingQuoteSection
import se.belleto.calritix.feature.savingsinvestments.securities.common.view.SecurityGraphViewItem
import se.belleto.calritix.feature.savingsinvestments.securities.common.viewmodel.QuoteViewModel
import se.belleto.calritix.feature.savingsinvestments.securities.details.model.EquityAnalysisUiModel
import se.belleto.calritix.feature.savingsinvestments.securities.details.viewmodel.EquityAnalysisViewModel
import se.belleto.calritix.feature.savingsinvestments.securities.details.viewmodel.SecurityCalendarViewModel
import se.belleto.calritix.feature.savingsinvestments.securities.details.viewmodel.UnderlyingInstrumentsViewModel
import se.belleto.calritix.lib.accessibility.contentDescription.formatContentDescription
import se.belleto.calritix.lib.accessibility.contentDescription.model.FormatterConfigs
import se.belleto.calritix.lib.accessibility.contentDescription.model.ItemConfigs
import se.belleto.calritix.savingsinvestments.extensions.TickerTableConfig
import se.belleto.calritix.savingsinvestments.extensions.TickerTableType
import se.belleto.calritix.savingsinvestments.extensions.createTickerTableItems
import se.belleto.calritix.savingsinvestments.extensions.formatPriceWithDefaults
import se.belleto.calritix.savingsinvestments.extensions.isDerivative
import se.belleto.calritix.savingsinvestments.groupie.ChipGroupItem
import se.belleto.calritix.savingsinvestments.groupie.DispatchingFunction0
import se.belleto.calritix.savingsinvestments.groupie.InstrumentHoldingsSection
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.eti.TickerRowDataHolder
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.portfolio.response.InstrumentHoldings
import se.belleto.calritix.savingsinvestments.utils.createTickerTableRowConfig
import se.belleto.calritix.savingsinvestments.utils.labelAndValue
import se.belleto.calritix.savingsinvestments.viewmodel.InstrumentHoldingsViewModel
import se.belleto.calritix.ui.chip.OakChip
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSubHeaderItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.ValueConfig
import se.belleto.calritix.ui.listitems.table.ColumnConfig
import se.belleto.calritix.ui.listitems.table.MaxLinesConfig
import se.belleto.calritix.ui.listitems.table.OakTableRowItem
import se.belleto.calritix.ui.listitems.table.TableRowConfig
import se.belleto.calritix.ui.listitems.table.TitleConfig
import se.belleto.calritix.ui.listitems.table.VerticalAlignment
import se.belleto.calritix.ui.utils.OakText

/**
 * Shared callback of [OverviewFragment]; [type] selects which observer or view model factory it acts as.
 */
class OverviewFragmentHandler(@JvmField val fragment: OverviewFragment, @JvmField val type: Int) : (Any?) -> Any? {

    /**
     * Returns Unit from the observer branches and a new view model from the factory branches 1, 2,
     * 3 and 10. p0 is cast to the type each branch expects, so a value of any other kind fails the
     * cast at the start of that branch.
     */
    override fun invoke(p0: Any?): Any? {
        return when (type) {
            0 -> {
                // The nullable cast lets a null analysis through, and null takes the else branch
                // below instead of building the analysis rows.
                val analysis = p0 as EquityAnalysisUiModel?
                with(fragment.equityAnalysisSection.value) {
                    if (analysis != null) {
                        val recommendationColor = analysis.recommendationColor
                        // With no recommendation color the ValueConfig is built from the text
                        // alone; otherwise the color is passed as its second argument.
                        val valueConfig = if (recommendationColor == null) {
                            ValueConfig(OakText(analysis.recommendation))
                        } else {
                            ValueConfig(OakText(analysis.recommendation), recommendationColor)
                        }
                        // The analysis block is a spacer, a header, a divider, one list item and a
                        // closing divider. The value's maxLinesConfig is replaced through copy
                        // with Int.MAX_VALUE, so this config puts no line cap on the
                        // recommendation.
                        update(
                            listOf(
                                OakSpaceItem(),
                                OakHeaderItem(labelRes = R.string.overview_analysis_label),
                                OakFullBleedDividerItem(),
                                OakListItem(
                                    primaryText = TextConfig(OakText(R.string.overview_analysis_recommendation), null),
                                    valueText = TextConfig(
                                        OakText(
                                            ResourcesUtil.getFormattedString(
                                                R.string.overview_analysis_target_price_label_and_value,
                                                analysis.targetPrice
                                            )
                                        ),
                                        null
                                    ),
                                    valueConfig = valueConfig.copy(
                                        maxLinesConfig = MaxLinesConfig(Int.MAX_VALUE)
                                    ),
                                    contentDescriptionHandler = CacheActionHandler(this, 23),
                                ), OakFullBleedDividerItem()
                            ), true
                        )
                    } else {
                        F()
                    }
                }
                Unit
            }

            // Factory branches ignore p0 and read their ids from the fragment at the moment the
            // view model is created.
            1 -> UnderlyingInstrumentsViewModel((fragment.securityId()))
            // A null reference data or null field falls back through orEmpty instead of failing,
            // for both the instrument id and the marketplace.
            2 -> InstrumentHoldingsViewModel(
                fragment.referenceData()?.instrumentId.orEmpty(),
                fragment.referenceData()?.marketplace.orEmpty()
            )

            // Uses the same fallback as branch 2, written with the elvis operator.
            3 -> EquityAnalysisViewModel(fragment.referenceData()?.instrumentId ?: "")
            4 -> {
                // A null index falls back to 0. For example p0 = 2 stores 2, and p0 = null stores
                // 0.
                fragment.selectedIndex = (p0 as Int?) ?: 0

                // The index is stored first, so both refresh calls run after selectedIndex already
                // holds the new value.
                fragment.refreshContent()
                fragment.refreshSelection()
                Unit
            }

            5 -> {
                // The quote view data feeds most market sections. This branch pushes it into each
                // section in turn and runs refreshContent last.
                val viewData = p0 as QuoteViewModel.ViewData
                val securityDetailsViewModel = fragment.securityDetailsViewModel()
                val quoteData = viewData.quoteData
                securityDetailsViewModel.underlyingQuote.o(viewData.underlyingQuoteData?.quote)
                (fragment.specialConditionsSection.value as SpecialConditionsSection)
                    .updateConditions(fragment.quoteViewModel().specialConditions())
                // quoteData may be null; the quote and its mapped type then both arrive as null
                // through the safe calls, and toQuoteType is called on that nullable instrument
                // type.
                fragment.quoteSection.setQuote(
                    quoteData?.quote,
                    quoteData?.quote?.instrumentType.toQuoteType()
                )
                // A missing quote gives an empty instrument name and null exposures.
                fragment.fundExposuresSection.setExposures(
                    instrumentName = quoteData?.quote?.name ?: "",
                    exposures = quoteData?.exposures
                )

                val sectorsSection = fragment.sectorsSection
                // Null sectors are treated as an empty list, and an empty list leaves the sector
                // section with no items.
                val sectors = fragment.referenceData()?.sectors ?: emptyList()
                sectorsSection.update(
                    buildList<Group> {
                        if (sectors.isNotEmpty()) {
                            add(OakSpaceItem())
                            // Chip labels are the sector names in list order. The select listener
                            // is built with type 8, the section and the whole sector list.
                            add(
                                ChipGroupItem(
                                    "",
                                    sectors.map { sector -> sector.name },
                                    OakChip.Style.ACTION,
                                    ChipActionListener(0),
                                    ChipActionListener(0),
                                    ChipSelectListener(8, sectorsSection, sectors),
                                    false,
                                    isScrollable = true
                                )
                            )
                        }
                    }, true
                )

                // The underlying section is rebuilt on every quote update. It stays empty when
                // there is no underlying data or that data has no quote.
                val underlyingSection = fragment.underlyingQuoteSection.value as UnderlyingQuoteSection
                val underlyingQuoteData = viewData.underlyingQuoteData
                val derivativeInformation = underlyingSection.derivativeInformation
                underlyingSection.update(
                    buildList<Group> {
                        if (underlyingQuoteData != null) {
                            val underlyingQuote = underlyingQuoteData.quote
                            if (underlyingQuote != null) {
                                // A derivative gets an underlying-info header, a four-column table
                                // row for the derivative, a divider and a subheader naming the
                                // underlying quote type. Any other case gets only the type header
                                // and a divider.
                                if (derivativeInformation?.instrumentType.isDerivative()) {
                                    add(OakHeaderItem(R.string.overview_underlying_info))
                                    add(OakFullBleedDividerItem())
                                    // This standalone non-null assertion throws
                                    // NullPointerException on a null value. Otherwise Kotlin
                                    // smart-casts derivativeInformation to non-null for the table
                                    // row built below.
                                    derivativeInformation!!
                                    // The columns are type, contract size, expiration date and
                                    // strike price. Only contract size sets a weight, 0.25f, and
                                    // only strike price is aligned to the end; all four are
                                    // top-aligned. A null contract size or expiration date shows a
                                    // dash. A present contract size is converted to Double and
                                    // formatted with Convert.decimalFormat.
                                    addAll(buildList {
                                        add(
                                            OakTableRowItem(
                                                TitleConfig(title = OakText(derivativeInformation.name)),
                                                TableRowConfig(
                                                    listOf(
                                                        ColumnConfig(
                                                            OakText(
                                                                labelAndValue(
                                                                    ResourcesUtil.getString(R.string.sni_generic_label_type),
                                                                    derivativeInformation.derivativeType
                                                                )
                                                            ),
                                                            verticalAlignment = VerticalAlignment.TOP
                                                        ),
                                                        ColumnConfig(
                                                            OakText(
                                                                labelAndValue(
                                                                    ResourcesUtil.getString(R.string.overview_derivative_contract_size),
                                                                    derivativeInformation.contractSize?.let { size ->
                                                                        Convert.decimalFormat.format(size.toDouble())
                                                                    } ?: "\u2014"
                                                                )
                                                            ),
                                                            weight = 0.25f,
                                                            verticalAlignment = VerticalAlignment.TOP
                                                        ),
                                                        ColumnConfig(
                                                            OakText(
                                                                labelAndValue(
                                                                    ResourcesUtil.getString(R.string.sni_generic_label_expiration_date),
                                                                    derivativeInformation.expirationDate ?: "\u2014"
                                                                )
                                                            ),
                                                            verticalAlignment = VerticalAlignment.TOP
                                                        ),
                                                        ColumnConfig(
                                                            OakText(
                                                                labelAndValue(
                                                                    ResourcesUtil.getString(R.string.overview_derivative_strike_price),
                                                                    derivativeInformation.strikePrice.formatPriceWithDefaults()
                                                                )
                                                            ),
                                                            gravity = Gravity.END,
                                                            verticalAlignment = VerticalAlignment.TOP
                                                        )
                                                    )
                                                )
                                            )
                                        )
                                    })
                                    add(OakFullBleedDividerItem())
                                    add(OakSubHeaderItem(underlyingQuote.typeTitleRes()))
                                } else {
                                    add(OakHeaderItem(underlyingQuote.typeTitleRes()))
                                    add(OakFullBleedDividerItem())
                                }
                                // The ticker table rows for the underlying quote follow either
                                // header variant. Their selection handler is built with type 3,
                                // the underlying data, its quote and the section.
                                addAll(
                                    underlyingQuote.createTickerTableItems(
                                        TickerTableConfig(
                                            AccountSelectionHandler(3, underlyingQuoteData, underlyingQuote, underlyingSection)
                                        )
                                    )
                                )
                            }
                        }
                    }, true
                )

                // The remaining sections take the whole quote data, null included. The market data
                // section is rebound to the fragment's current state before refreshContent runs
                // last.
                fragment.orderBookSection.setOrderBook(quoteData, false)
                fragment.tradesSection.setTrades(quoteData)
                fragment.marketDataSection.bind(fragment.marketDataState())
                fragment.refreshContent()
                Unit
            }

            6 -> {
                // Only false stops the pull-to-refresh spinner, and true leaves it as it is. A
                // missing binding or view is passed over by the safe calls.
                if (p0 as Boolean == false) {
                    fragment.binding?.swipeRefresh?.isRefreshing = false
                }
                Unit
            }

            7 -> {
                // The elements are not type-checked by this cast. A null list throws at the !!
                // below; otherwise the items are handed on as a LIST ticker table.
                val instruments = (p0 as List<*>?)
                (fragment.instrumentListSection.value as InstrumentListSection).setInstruments(
                    instruments!!,
                    TickerTableType.LIST,
                    false
                )
                Unit
            }

            8 -> {
                // Comparing to true sends both false and null to the else branch.
                if (p0 == true) {
                    // The graph item's value is cast to SecurityGraphViewItem and set as the graph
                    // section's item.
                    fragment.graphSection.setItem(fragment.graphItem.value as SecurityGraphViewItem)
                } else {
                    fragment.graphSection.F()
                }
                Unit
            }

            9 -> {
                // Holdings rebuild the holdings section as a header, a divider, one table row and
                // a closing divider. When there are no positions, nothing is added at all.
                val holdings = p0 as InstrumentHoldings
                val section = fragment.holdingsSection
                val dividerLayout = R.layout.oak_full_bleed_divider_item
                section.update(
                    buildList<Group> {
                        // An empty positions list yields an empty item list, even when the
                        // holdings totals have values.
                        if (holdings.positions.isNotEmpty()) {
                            add(OakHeaderItem(R.string.sni_instrument_holdings_your_holdings))
                            // Stable ids for the dividers around the holdings row
                            add(
                                OakFullBleedDividerItem(
                                    Objects.hash(InstrumentHoldingsSection::class.simpleName, dividerLayout, "before").toLong()
                                )
                            )
                            // The row has four columns: quantity, acquisition value, acquisition
                            // price and change since purchase. Only the last carries a second
                            // value, the change in percent.
                            val rowConfig = createTickerTableRowConfig(
                                TickerRowDataHolder(
                                    ResourcesUtil.getString(R.string.sni_generic_label_quantity),
                                    holdings.quantity,
                                    null
                                ),
                                TickerRowDataHolder(
                                    ResourcesUtil.getString(R.string.sni_generic_label_acquisition_value),
                                    holdings.acquisitionValue,
                                    null
                                ),
                                TickerRowDataHolder(
                                    ResourcesUtil.getString(R.string.sni_generic_label_acquisition_price),
                                    holdings.acquisitionPrice,
                                    null
                                ),
                                TickerRowDataHolder(
                                    ResourcesUtil.getString(R.string.sni_generic_label_since_purchase_abbreviated),
                                    holdings.changeSincePurchase,
                                    holdings.changeSincePurchasePercent
                                )
                            )
                            // The title shows the holding name, with the market value on the right
                            // in large text. Clicks go to a dispatcher built with type 2, the
                            // section and these holdings.
                            val item = OakTableRowItem(
                                TitleConfig(
                                    title = OakText(holdings.name),
                                    value = OakText(holdings.marketValue),
                                    rightValueTextSize = OakTableRowItem.RightValueTextSize.LARGE
                                ),
                                rowConfig,
                                onClick = DispatchingFunction0(2, section, holdings)
                            )
                            // The row is added through formatContentDescription, which receives
                            // the same rowConfig, the holdings currency and isTable set to true.
                            add(
                                formatContentDescription(
                                    item,
                                    FormatterConfigs(
                                        null,
                                        currency = holdings.currency,
                                        itemConfigs = ItemConfigs.TableConfigs(rowConfig),
                                        isTable = true
                                    )
                                )
                            )
                            // This hash uses the same class name and layout as the first divider,
                            // with after in place of before. The changed input gives this divider
                            // its own stable id.
                            add(
                                OakFullBleedDividerItem(
                                    Objects.hash(InstrumentHoldingsSection::class.simpleName, dividerLayout, "after").toLong()
                                )
                            )
                        }
                    }, true
                )
                Unit
            }

            // Unlike the other factories, this one passes named arguments: the fragment's security
            // id and its instrument type.
            10 -> SecurityCalendarViewModel(
                securityId = fragment.securityId(),
                instrumentType = fragment.instrumentType(),
            )

            else -> {
                // Every type number not matched above rebinds the market data section to the
                // fragment's current market data state, the same call that branch 5 makes.
                fragment.marketDataSection.bind(fragment.marketDataState())
                Unit
            }
        }
    }

}
