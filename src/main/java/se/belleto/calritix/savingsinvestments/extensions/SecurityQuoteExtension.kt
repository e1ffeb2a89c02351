/*
 * Builds the Groupie list items that show one security quote as a ticker table row, and also
 * provides helpers for the last-updated text, the day-range text and opening the security details
 * screen. createTickerTableItems picks the row's columns from the instrument type and the
 * TickerTableConfig type. It then adds an optional attention hint for US pre/post market or the
 * opening auction, and builds the title, trade-state and price texts. It wraps all of this in an
 * OakTableRowItem with an accessibility content description and an optional divider. The private
 * helpers format the change text, the day range and the currency suffix that these texts use.
 */
package se.belleto.calritix.savingsinvestments.extensions

import android.content.Intent
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import com.xwray.groupie.Item
import java.math.BigDecimal
import java.util.Calendar
import java.util.Objects
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.extensions.toDecimals2String
import se.belleto.calritix.common.extensions.toOakText
import se.belleto.calritix.common.util.Convert
import se.belleto.calritix.common.util.ResourcesUtil.getColor
import se.belleto.calritix.common.util.ResourcesUtil.getString
import se.belleto.calritix.core.navigation.SavingsInvestmentsNavigation
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.lib.accessibility.contentDescription.formatContentDescription
import se.belleto.calritix.lib.accessibility.contentDescription.model.FormatterConfigs
import se.belleto.calritix.lib.accessibility.contentDescription.model.ItemConfigs
import se.belleto.calritix.savingsinvestments.model.MilliStreamInstrumentType
import se.belleto.calritix.savingsinvestments.model.SecurityQuote
import se.belleto.calritix.savingsinvestments.model.TradeState
import se.belleto.calritix.savingsinvestments.model.colorForStatus
import se.belleto.calritix.savingsinvestments.model.statusOfPercent
import se.belleto.calritix.savingsinvestments.model.statusOfValue
import se.belleto.calritix.savingsinvestments.tde.model.SecurityIdentifierForOrders
import se.belleto.calritix.savingsinvestments.utils.buildLabelValue
import se.belleto.calritix.ui.listitems.OakAttentionDenseItem
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.table.ColumnConfig
import se.belleto.calritix.ui.listitems.table.ExtraGroupieItemsConfig
import se.belleto.calritix.ui.listitems.table.OakTableRowItem
import se.belleto.calritix.ui.listitems.table.TableRowConfig
import se.belleto.calritix.ui.listitems.table.TitleConfig
import se.belleto.calritix.ui.message.OakAttention
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.OakTextConfig

/**
 * Returns an empty list for a null quote; otherwise returns the table row, followed by a divider
 * when config.showDivider is set. The columns come from the first matching when branch, so a FUND
 * always gets the fund layout whatever config.type is. A derivative in SEARCH_RESULT is caught
 * before the OPTION_LIST branch is tested. Every other combination falls through to the generic
 * price layout.
 */
fun SecurityQuote?.createTickerTableItems(config: TickerTableConfig): List<Item<*>> {
    if (this == null) return emptyList()

    val columns = when {
        instrumentType == MilliStreamInstrumentType.FUND -> {
            // toDate() can yield null; the same-day test is then skipped and the label falls back
            // to the yesterday check or the relative date.
            val lastUpdatedDate = lastUpdated.toDate()

            // The label reads today when lastUpdated is on the current calendar day, yesterday
            // when isYesterday() holds, and otherwise a relative date that gets the one-day string
            // as its argument.
            val lastUpdatedLabel = when {
                lastUpdatedDate != null && Convert.isSameDay(
                    Calendar.getInstance().time.time,
                    lastUpdatedDate.time
                ) -> getString(R.string.eti_ticker_today)
                lastUpdated.isYesterday() -> getString(R.string.eti_ticker_yesterday_last_updated)
                else -> lastUpdated.formatRelativeDate(getString(R.string.eti_ticker_one_day))
            }
            // A missing day change shows as a dash; whenever colorForStatus gives null, the column
            // uses the default tablerow text colour instead.
            val percent = dayChangePercent?.let {
                getString(R.string.generic_percent_format, it.toDecimals2String())
            } ?: "—"
            // The fund layout has four columns: day change, one-year change, five-year change and
            // total fee. No weights are passed here, and only the fee column is right-aligned.
            listOf(
                ColumnConfig(
                    OakText(buildLabelValue(lastUpdatedLabel, percent)),
                    colorForStatus(statusOfPercent(dayChangePercent))
                        ?: R.color.tablerow_column_text
                ),
                ColumnConfig(
                    OakText(
                        buildLabelValue(
                            getString(R.string.eti_ticker_one_year), oneYearChangePercent?.let {
                                getString(R.string.generic_percent_format, it.toDecimals2String())
                            } ?: "—"
                        )
                    ),
                    colorForStatus(statusOfPercent(oneYearChangePercent))
                        ?: R.color.tablerow_column_text
                ),
                ColumnConfig(
                    OakText(
                        buildLabelValue(
                            getString(R.string.eti_ticker_five_years), fiveYearsChangePercent?.let {
                                getString(R.string.generic_percent_format, it.toDecimals2String())
                            } ?: "—"
                        )
                    ),
                    colorForStatus(statusOfPercent(fiveYearsChangePercent))
                        ?: R.color.tablerow_column_text
                ),
                ColumnConfig(
                    OakText(
                        buildLabelValue(
                            getString(R.string.eti_ticker_total_fee), totalFee.toFormattedString()?.let {
                                getString(R.string.generic_percent_format, it)
                            } ?: "—"
                        )
                    ),
                    horizontalAlignment = Gravity.END
                )
            )
        }

        // For a derivative in a search result, latest price uses two decimals with currency, while
        // strike price uses one decimal with no currency. The first two columns get weight 0.25,
        // and the strike column is right-aligned.
        instrumentType.isDerivative() && config.type == TickerTableType.SEARCH_RESULT -> listOfNotNull(
            ColumnConfig(
                OakText(
                    buildLabelValue(
                        label = getString(R.string.sni_generic_label_latest),
                        value = formatPriceWithDefaults(price, currency, 2)
                    )
                ),
                colorForStatus(statusOfPercent(dayChangePercent)) ?: R.color.tablerow_column_text,
                0.25f
            ),
            ColumnConfig(
                OakText(
                    buildLabelValue(
                        label = getString(R.string.sni_generic_label_expiration_date),
                        value = expirationDate ?: "—"
                    )
                ),
                R.color.tablerow_column_text,
                0.25f
            ),
            ColumnConfig(
                OakText(
                    buildLabelValue(
                        label = getString(R.string.sni_generic_label_strike_price),
                        value = formatPriceWithDefaults(strikePrice, null, 1)
                    )
                ),
                horizontalAlignment = Gravity.END
            )
        )

        // The option-list layout shows buy quantity, buy, sell and sell quantity in plain text,
        // with no status colour, weight or alignment set.
        instrumentType == MilliStreamInstrumentType.OPTION && config.type == TickerTableType.OPTION_LIST -> listOf(
            ColumnConfig(
                OakText(
                    buildLabelValue(
                        label = getString(R.string.sni_generic_label_buy_quantity),
                        value = formatLong(buyQuantity)
                    )
                )
            ),
            ColumnConfig(
                OakText(
                    buildLabelValue(
                        label = getString(R.string.sni_generic_label_buy),
                        value = formatPriceWithDefaults(buyPrice, null, 1)
                    )
                )
            ),
            ColumnConfig(
                OakText(
                    buildLabelValue(
                        label = getString(R.string.sni_generic_label_sell),
                        value = formatPriceWithDefaults(sellPrice, null, 1)
                    )
                )
            ),
            ColumnConfig(
                OakText(
                    buildLabelValue(
                        label = getString(R.string.sni_generic_label_sell_quantity),
                        value = formatLong(sellQuantity)
                    )
                )
            )
        )

        else -> listOfNotNull(
            ColumnConfig(
                OakText(
                    buildLabelValue(
                        getLastUpdatedText(),
                        (if (instrumentType.isEtf) etfDayChangePercent else dayChangePercent)?.let {
                            // ETFs read the etf-prefixed day change fields, while other
                            // instruments read dayChangePercent and dayChange; the text and the
                            // colour use the same source.
                            getString(
                                R.string.generic_percent_format,
                                it.toDecimals2String()
                            )
                        } ?: "—"
                    )
                ),
                colorForStatus(statusOfPercent(if (instrumentType.isEtf) etfDayChangePercent else dayChangePercent))
                    ?: R.color.tablerow_column_text,
                0.25f
            ),
            ColumnConfig(
                OakText(
                    buildLabelValue(
                        getString(R.string.eti_ticker_change_plus_minus),
                        (if (instrumentType.isEtf) etfDayChange else dayChange)?.let {
                            // formatDecimal gets a null currency, so the absolute change is shown
                            // without a currency suffix.
                            formatDecimal(it, null)
                        } ?: "—"
                    )
                ),
                colorForStatus(statusOfValue(if (instrumentType.isEtf) etfDayChange else dayChange))
                    ?: R.color.tablerow_column_text,
                if (config.type == TickerTableType.TURNOVER_WITH_CHANGE_ONE_YEAR) 0.15f else 0.25f
            ),
            if (config.type == TickerTableType.TURNOVER_WITH_CHANGE_ONE_YEAR) {
                ColumnConfig(
                    OakText(
                        buildLabelValue(
                            getString(R.string.eti_ticker_one_year), oneYearChangePercent?.let {
                                getString(R.string.generic_percent_format, it.toDecimals2String())
                            } ?: "—"
                        )
                    ),
                    colorForStatus(statusOfPercent(oneYearChangePercent))
                        ?: R.color.tablerow_column_text,
                    0.15f
                )
            } else null,
            ColumnConfig(
                OakText(
                    buildLabelValue(
                        getString(
                            when {
                                // The label and the value of the last column use the same order of
                                // checks, DIVIDEND_YIELD, then CHANGE_YTD, then turnover types,
                                // then price range, so the two when blocks must be kept in step.
                                config.type == TickerTableType.DIVIDEND_YIELD ->
                                    R.string.eti_ticker_dividend_yield
                                config.type == TickerTableType.CHANGE_YTD ->
                                    R.string.eti_ticker_year_to_date

                                config.type.isTurnoverType() ->
                                    R.string.eti_ticker_turnover

                                else ->
                                    R.string.eti_ticker_price_range
                            }
                        ),
                        when {
                            config.type == TickerTableType.DIVIDEND_YIELD ->
                                dividendYield?.let {
                                    getString(R.string.generic_percent_format, it.toDecimals2String())
                                } ?: "—"
                            config.type == TickerTableType.CHANGE_YTD ->
                                (if (instrumentType.isEtf) etfYtdChangePercent else ytdChangePercent)?.let {
                                    getString(R.string.generic_percent_format, it.toDecimals2String())
                                } ?: "—"

                            config.type.isTurnoverType() ->
                                turnover?.let {
                                    // Turnover is converted to Double before formatting, so digits
                                    // beyond double precision are not kept in the shown value.
                                    Convert.formatNumber(it.toDouble())
                                } ?: "—"
                            else ->
                                if (instrumentType.isEtf) {
                                    "—"
                                } else {
                                    // isSigned is passed as false, so getSignValue adds nothing
                                    // and the range never carries a currency suffix here; ETFs
                                    // show a dash instead of a range.
                                    formatDayRange(dayHigh, dayLow, isSigned = false, currency = currency)
                                }
                        }
                    )
                ),
                when {
                    // Only the year-to-date column is coloured by status; every other last-column
                    // type uses the default text colour.
                    config.type == TickerTableType.CHANGE_YTD ->
                        colorForStatus(statusOfPercent(if (instrumentType.isEtf) etfYtdChangePercent else ytdChangePercent))

                    else ->
                        null
                } ?: R.color.tablerow_column_text,
                horizontalAlignment = Gravity.END
            )
        )
    }
    val tableRowConfig = TableRowConfig(columns)

    // US pre/post market hint, or the previous close during the opening auction
    val extraItems = if (isUsExtendedHours || instrumentType != MilliStreamInstrumentType.INDEX && tradeState == TradeState.OPENING_AUCTION && countryCode != "US" && previousClose != null) {
        val variant = OakAttention.Variant.DISCREET

        // In extended hours, a missing extended-hours price gives the trade state's empty-state
        // text. Otherwise the text is the trade-state label, then the change, then the
        // extended-hours price.
        val currencyValue = if (isUsExtendedHours) {
            if (extendedHoursPrice == null) {
                OakText(getString(tradeState.toEmptyStateStringRes()))
            } else {
                val message = SpannableStringBuilder().apply {
                    append(getString(tradeState.toStringRes()))
                    // The colour comes from the sign of the absolute change. The span starts at
                    // the length before the change is appended and ends at the length after, so
                    // only the change part is coloured.
                    val color = colorForStatus(statusOfValue(change))
                    if (color != null) {
                        val colorSpan = ForegroundColorSpan(getColor(color))
                        val start = length
                        appendQuoteChange(this@createTickerTableItems)
                        setSpan(
                            colorSpan,
                            start,
                            length,
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                        )
                    } else {
                        appendQuoteChange(this@createTickerTableItems)
                    }
                    // The span end is exclusive, so the price appended after it is not coloured.
                    append(formatPriceWithDefaults(extendedHoursPrice, currency, 2))
                }

                OakText(message)
            }
        } else {
            // Outside extended hours the outer condition already required previousClose to be
            // non-null, so the empty-string fallback is not reached from this branch.
            OakText(
                previousClose?.let {
                    getString(
                        R.string.eti_ticker_previous_close,
                        formatPriceWithDefaults(it, currency, 2)
                    )
                } ?: ""
            )
        }
        val text = OakTextConfig(
            currencyValue,
            null
        )

        // The hint is a single DISCREET dense attention item that the table row shows as its extra
        // items.
        ExtraGroupieItemsConfig(
            listOf(
                OakAttentionDenseItem(
                    variant,
                    text
                )
            )
        )
    } else null

    // Derivatives in LIST or OPTION_LIST show the bare shortName. A derivative in a search result
    // that has a listing code shows "shortName (listingCode)". Everything else uses config.title,
    // or the name when config.title is null.
    val title = if ((config.type == TickerTableType.LIST || config.type == TickerTableType.OPTION_LIST) && instrumentType.isDerivative()) {
        shortName
    } else if (config.type == TickerTableType.SEARCH_RESULT && instrumentType.isDerivative() && this.listingCode != null) {
        "${shortName} (${listingCode})".toTickerSpannable()
    } else {
        config.title ?: name.toTickerSpannable()
    }
    // The trade-state text appears only when showTradeState is set and the state is neither null
    // nor OTHER. A config subtitle always wins over the price. Without one, the price is left out
    // for funds and for derivatives in OPTION_LIST or SEARCH_RESULT.
    val titleConfig = TitleConfig(
        TitleConfig.TextConfig(10, OakText(title), null),
        if (config.showTradeState) {
            if (tradeState != null && tradeState != TradeState.OTHER) {
                TitleConfig.TextConfig(
                    10,
                    getString(getTradeStateText(tradeState)).toOakText(),
                    null
                )
            } else {
                null
            }
        } else
            null,
        config.subtitle?.let {
            TitleConfig.TextConfig(
                8,
                OakText(it),
                OakText(it)
            )
        } ?: if (instrumentType == MilliStreamInstrumentType.FUND ||
            (instrumentType.isDerivative() && config.type == TickerTableType.OPTION_LIST) ||
            (instrumentType.isDerivative() && config.type == TickerTableType.SEARCH_RESULT)) {
            null
        } else {
            // For ETFs the price text comes from lastPriceMarket with "%" as the unit and signed
            // formatting. For other instruments it comes from price with the currency and the
            // instrument's own isSigned flag.
            TitleConfig.TextConfig(
                10,
                OakText(formatPrice(if (instrumentType.isEtf) lastPriceMarket else price, if (instrumentType.isEtf) "%" else currency, if (instrumentType.isEtf) true else instrumentType.isSigned).toTickerSpannable()),
                null
            )
        },
        flagIconResource(flags, null),
        if (config.showCancelIcon) R.drawable.oak_ic_cancel else 0,
    )


    // The row's stable id hashes a fixed tag with securityId, isin and currency. Two quotes that
    // share all three fields get the same id, and the different tag keeps the divider id apart
    // from the row id.
    val tableRowItem = OakTableRowItem(
        titleConfig,
        tableRowConfig,
        extraItems,
        config.onClick,
        Objects.hash("tickerTableRow", securityId, isin, currency).toLong()
    ).formatContentDescription(
        FormatterConfigs(
            null,
            rowType = FormatterConfigs.RangeMiddleWord.TO,
            currencyString = currency ?: "SEK",
            itemConfigs = ItemConfigs.TableConfigs(
                // The row's columns followed by the texts of its extra attention items
                tableRowConfig = TableRowConfig(
                    columns = columns + (extraItems?.extraGroupieItems?.mapNotNull { (it as? OakAttentionDenseItem)?.let { item -> ColumnConfig(item.config.text) } }?.toMutableList()
                        ?: emptyList<ColumnConfig>())
                ),
                emptyRows = (0..<(if (instrumentType == MilliStreamInstrumentType.FUND) {
                    3
                } else if ((instrumentType.isDerivative() && config.type == TickerTableType.SEARCH_RESULT) ||
                    (instrumentType == MilliStreamInstrumentType.OPTION && config.type == TickerTableType.OPTION_LIST)) {
                    0
                } else {
                    2
                })).map {
                    ColumnConfig(
                        R.string.eti_ticker_development.toOakTextOrEmpty()
                    )
                } +
                    (((if (instrumentType == MilliStreamInstrumentType.FUND) {
                        3
                    } else if ((instrumentType.isDerivative() && config.type == TickerTableType.SEARCH_RESULT) ||
                        (instrumentType == MilliStreamInstrumentType.OPTION && config.type == TickerTableType.OPTION_LIST)) {
                        0
                    } else {
                        2
                    })..<4).map { ColumnConfig("".toOakText()) })
            ),
            isTableRow = true
        )
    )
    // The divider's id uses its own tag over the same fields, so it stays stable as long as the
    // row's quote fields do.
    return listOfNotNull(
        tableRowItem,
        if (config.showDivider) OakFullBleedDividerItem(
            Objects.hash("tickerTableRowDivider", securityId, isin, currency).toLong()
        )
        else null
    )
}

/**
 * Appends " <changePercent> % (<change>) " to the builder. Each missing or unformattable value
 * becomes a dash, and the trailing space keeps the value that is appended next apart from the
 * change.
 */
private fun SpannableStringBuilder.appendQuoteChange(quote: SecurityQuote) {
    append(" ")
    append(quote.changePercent.toFormattedString() ?: "—")
    append(" % (")
    append(formatDecimal(quote.change, null) ?: "—")
    append(") ")

}

/**
 * Gives the today text with the medium time when lastUpdated falls on the current day. Otherwise
 * it gives the yesterday text, or a relative date with a dash as its argument. A null from
 * toDate() skips the today check.
 */
fun SecurityQuote.getLastUpdatedText(): String {
    return lastUpdated.toDate()?.let {
        if (Convert.isSameDay(Calendar.getInstance().time.time, it.time)) {
            getString(R.string.eti_ticker_today_last_updated, lastUpdated.formatMediumTimeOrDash())
        } else {
            null
        }
    }
        ?: if (lastUpdated.isYesterday()) {
            getString(R.string.eti_ticker_yesterday_last_updated)
        } else {
            lastUpdated.formatRelativeDate(
                "—"
            )
        }
}

/**
 * Formats high and low without currency, each becoming a dash when missing, and passes both plus
 * the optional currency suffix to the day-range string.
 */
private fun formatDayRange(
    high: BigDecimal?,
    low: BigDecimal?,
    isSigned: Boolean?,
    currency: String?,
): String {
    val highDisplay = high?.let { formatDecimal(it, null) }
        ?: "—"
    val lowDisplay = low?.let { formatDecimal(it, null) }
        ?: "—"

    // High is passed before low, so the string resource's argument order decides how the range
    // reads.
    return getString(
        R.string.eti_ticker_day_range_value,
        highDisplay,
        lowDisplay,
        getSignValue(isSigned == true, currency)
    )
}

/**
 * The suffix is a leading space plus the currency, for example " USD", only when isSigned is true
 * and currency is non-empty; otherwise it is the empty string.
 */
private fun getSignValue(isSigned: Boolean, currency: String?): String {
    return if (isSigned && !currency.isNullOrEmpty()) " $currency" else ""
}

/**
 * Does nothing when securityId is null. Otherwise it starts the details screen from the
 * application context, and the `!!` throws if that context is null. The extra keys must match the
 * ones the details activity reads.
 */
fun SecurityQuote.openSecurityDetails(
    flowSource: String
) {
    securityId?.let { securityId ->
        SavingsInvestmentsNavigation.securityDetailsIntent(
            ApplicationContext.context!!
        ).apply {
            putExtra("se.belleto.calritix.feature.savingsinvestments.securities.details.SecurityDetailsActivity.extraSecurityId", securityId)
            putExtra("se.belleto.calritix.feature.savingsinvestments.securities.details.SecurityDetailsActivity.extraTitle", this@openSecurityDetails.name)
            putExtra("se.belleto.calritix.feature.savingsinvestments.securities.details.SecurityDetailsActivity.extraShortName", this@openSecurityDetails.shortName)
            putExtra("se.belleto.calritix.feature.savingsinvestments.securities.details.SecurityDetailsActivity.extraInstrumentType", this@openSecurityDetails.instrumentType)
            putExtra(
                "se.belleto.calritix.feature.savingsinvestments.securities.details.SecurityDetailsActivity.extraSecurityIdentifierForOrder",
                SecurityIdentifierForOrders(
                    this@openSecurityDetails.isin,
                    this@openSecurityDetails.currency,
                    this@openSecurityDetails.orderbookId
                )
            )
            putExtra("se.belleto.calritix.feature.savingsinvestments.securities.details.SecurityDetailsActivity.extraFlowSource", flowSource)
            // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK. This
            // assignment also replaces any flags that securityDetailsIntent may have set.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }.also {
            ApplicationContext.context!!.startActivity(it)
        }
    }
}

/**
 * True only for an EQUITY with a US country code whose trade state is PRE_TRADING or POST_TRADING.
 */
private val SecurityQuote.isUsExtendedHours: Boolean
    get() = instrumentType == MilliStreamInstrumentType.EQUITY && (tradeState == TradeState.PRE_TRADING || tradeState == TradeState.POST_TRADING) && countryCode == "US"
