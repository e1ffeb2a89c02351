package se.belleto.calritix.feature.savingsinvestments.common.extensions

import android.view.Gravity
import com.xwray.groupie.Item
import java.math.BigDecimal
import java.util.Objects
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.Convert
import se.belleto.calritix.common.util.ResourcesUtil.getString
import se.belleto.calritix.savingsinvestments.extensions.TickerTableType
import se.belleto.calritix.savingsinvestments.model.Instrument
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakHeaderActionItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.table.ColumnConfig
import se.belleto.calritix.ui.listitems.table.OakTableRowItem
import se.belleto.calritix.ui.listitems.table.TableRowConfig
import se.belleto.calritix.ui.listitems.table.TitleConfig
import se.belleto.calritix.ui.utils.OakText

/**
 * The instrument's ticker row and its divider: its name and last price, the day's change in percent and in money, and
 * the day's range ([TickerTableType.TURNOVER]: the turnover). A tap calls [onClickAction] with the instrument, or,
 * without one, opens the security's page with [flowSource]. [showCompanyNewsStock] is of rows with the company's news,
 * which the bank's quotes here do not carry.
 */
@Suppress("UNUSED_PARAMETER")
fun Instrument.toTickerItems(
    flowSource: String,
    showCompanyNewsStock: Boolean,
    tableType: TickerTableType,
    onClickAction: ((Any?) -> Unit)?
): List<Item<*>> {
    val quote = quote
    val currency = quote?.currency ?: amountCurrencyCode
    val changeColor = when (quote?.dayChangePercent?.signum()) {
        1 -> R.color.oak_green
        -1 -> R.color.oak_red
        else -> R.color.tablerow_column_text
    }
    val columns = listOf(
        ColumnConfig(OakText(getString(R.string.market_ticker_today, quote?.dayChangePercent.signed())), changeColor, 0.25f),
        ColumnConfig(OakText(getString(R.string.market_ticker_change, quote?.dayChange.signed())), changeColor, 0.25f),
        when (tableType) {
            TickerTableType.TURNOVER ->
                ColumnConfig(OakText(getString(R.string.market_ticker_turnover, quote?.turnover?.let { Convert.formatAmount(it.toLong()) } ?: "—")), horizontalAlignment = Gravity.END)
            TickerTableType.CHANGE_YTD ->
                ColumnConfig(OakText(getString(R.string.market_ticker_change_ytd, quote?.changeYearToDatePct.signed())), horizontalAlignment = Gravity.END)
            TickerTableType.DIVIDEND_YIELD ->
                ColumnConfig(OakText(getString(R.string.market_ticker_dividend_yield, quote?.dividendYield.decimals())), horizontalAlignment = Gravity.END)
            else ->
                ColumnConfig(OakText(getString(R.string.market_ticker_range, quote?.dayHigh.decimals(), quote?.dayLow.decimals())), horizontalAlignment = Gravity.END)
        }
    )
    val title = TitleConfig(
        firstLine = TitleConfig.TextConfig(OakText(displayName)),
        rightValueText = TitleConfig.TextConfig(OakText(quote?.price.decimals() + (currency?.let { " $it" } ?: "")))
    )
    return listOf(
        OakTableRowItem(
            titleConfig = title,
            tableRowConfig = TableRowConfig(columns),
            onItemClick = { onClickAction?.invoke(this) ?: openSecurityDetails(flowSource) },
            itemId = Objects.hash("tickerTableRow", securityId, tableType).toLong()
        ),
        OakFullBleedDividerItem()
    )
}

/**
 * A titled list of ticker rows ([header], with [headerActionText] calling [onHeaderActionClick] where both are given):
 * the header, a divider, the instruments' rows and a space; nothing for no instruments, so no header stands alone.
 */
@Suppress("UNUSED_PARAMETER")
fun List<Instrument>?.createTickerSection(
    header: OakText,
    flowSource: String,
    tickerTableType: TickerTableType = TickerTableType.NORMAL,
    subHeader: Boolean = false,
    showDetails: Boolean = false,
    onTrendActionClick: ((Any?) -> Unit)? = null,
    headerActionText: OakText? = null,
    onHeaderActionClick: (() -> Unit)? = null
): List<Item<*>> = buildList {
    val instruments = this@createTickerSection
    if (!instruments.isNullOrEmpty()) {
        if (onHeaderActionClick != null && headerActionText != null) {
            add(OakHeaderActionItem(headerText = header, actionText = headerActionText, onClickListener = onHeaderActionClick))
        } else {
            add(OakHeaderItem(header))
        }
        add(OakFullBleedDividerItem())
        addAll(instruments.flatMap { it.toTickerItems(flowSource, showDetails, tickerTableType, onTrendActionClick) })
        add(OakSpaceItem(OakSpacingSize.DOUBLE))
    }
}

private fun BigDecimal?.decimals(): String = this?.let { Convert.toDecimalString(2, it.toDouble()) } ?: "—"

private fun BigDecimal?.signed(): String = this?.let { (if (it.signum() > 0) "+" else "") + it.decimals() } ?: "—"
