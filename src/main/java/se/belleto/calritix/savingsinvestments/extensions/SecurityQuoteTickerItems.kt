/*
 * Builds the ticker row that a list shows for a security quote, and sets up the toolbar of screens
 * that show one. createTickerTableItems uses the option columns only when the quote is an option
 * and the config asks for OPTION_LIST. Every other case gets the columns for the day's change,
 * including an option in a NORMAL table. The private decimals and signed helpers turn nullable
 * BigDecimals into text with two decimals, and into "—" for null, so a missing quote field shows a
 * dash instead of failing.
 */
package se.belleto.calritix.savingsinvestments.extensions

import android.view.Gravity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.xwray.groupie.Item
import java.math.BigDecimal
import java.util.Objects
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.Convert
import se.belleto.calritix.common.util.ResourcesUtil.getString
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.savingsinvestments.model.MilliStreamInstrumentType
import se.belleto.calritix.savingsinvestments.model.SecurityQuote
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.table.ColumnConfig
import se.belleto.calritix.ui.listitems.table.OakTableRowItem
import se.belleto.calritix.ui.listitems.table.TableRowConfig
import se.belleto.calritix.ui.listitems.table.TitleConfig
import se.belleto.calritix.ui.utils.OakText

/** A quote's ticker row as a list draws it ([type]); a tap calls [itemClickListener]. */
data class TickerTableConfig(
    val itemClickListener: () -> Unit,
    val type: TickerTableType = TickerTableType.NORMAL,
)

/**
 * The quote's ticker row and its divider. An option of an [TickerTableType.OPTION_LIST] shows its short name and the
 * best bid and ask with their quantities; another quote its name and last price, the day's change in percent and in
 * money and the day's range.
 */
fun SecurityQuote?.createTickerTableItems(config: TickerTableConfig): List<Item<*>> {
    /**
     * A null quote gives no row and no divider, so the list shows nothing in its place.
     */
    if (this == null) return emptyList()
    /**
     * Both conditions must hold, so an option shown in any other table type, such as NORMAL, falls
     * through to the price columns below.
     */
    val option = instrumentType == MilliStreamInstrumentType.OPTION && config.type == TickerTableType.OPTION_LIST
    val columns = if (option) {
        listOf(
            ColumnConfig(OakText(getString(R.string.options_ticker_buy_quantity, buyQuantity?.toString() ?: "—"))),
            ColumnConfig(OakText(getString(R.string.options_ticker_buy, buyPrice.decimals()))),
            ColumnConfig(OakText(getString(R.string.options_ticker_sell, sellPrice.decimals()))),
            ColumnConfig(OakText(getString(R.string.options_ticker_sell_quantity, sellQuantity?.toString() ?: "—")), horizontalAlignment = Gravity.END),
        )
    } else {
        // The sign of the day's change in percent colours both change columns the same way: green
        // above zero, red below zero, and the table's plain text colour at zero or when the
        // percent is missing. For example, 1.5 has signum 1 and shows green.
        val changeColor = when (dayChangePercent?.signum()) {
            1 -> R.color.oak_green
            -1 -> R.color.oak_red
            else -> R.color.tablerow_column_text
        }
        listOf(
            ColumnConfig(OakText(getString(R.string.market_ticker_today, dayChangePercent.signed())), changeColor, 0.25f),
            ColumnConfig(OakText(getString(R.string.market_ticker_change, dayChange.signed())), changeColor, 0.25f),
            ColumnConfig(OakText(getString(R.string.market_ticker_range, dayHigh.decimals(), dayLow.decimals())), horizontalAlignment = Gravity.END),
        )
    }
    /**
     * An option leads with its short name and falls back to its name; any other quote does the
     * opposite.
     */
    val title = if (option) {
        TitleConfig(
            firstLine = TitleConfig.TextConfig(OakText(shortName ?: name.orEmpty())),
            rightValueText = TitleConfig.TextConfig(OakText(getString(R.string.options_ticker_strike, strikePrice.decimals(), expirationDate ?: "—")))
        )
    } else {
        // The right value is the price, then a space and the currency, such as "<price> SEK".
        // Without a currency it is the price alone.
        TitleConfig(
            firstLine = TitleConfig.TextConfig(OakText(name ?: shortName.orEmpty())),
            rightValueText = TitleConfig.TextConfig(OakText(price.decimals() + (currency?.let { " $it" } ?: "")))
        )
    }
    /**
     * The item id hashes a fixed tag, the security id and the table type. So one quote gets
     * distinct ids in different table types and keeps the same id across updates in one type.
     */
    return listOf(
        OakTableRowItem(
            titleConfig = title,
            tableRowConfig = TableRowConfig(columns),
            onItemClick = config.itemClickListener,
            itemId = Objects.hash("tickerTableRow", securityId, config.type).toLong()
        ),
        OakFullBleedDividerItem()
    )
}

/** The screen's toolbar titled [title], its navigation going back. */
fun Fragment.initToolbar(toolbar: Toolbar, title: String) {
    // When there is nothing to navigate up to, the activity finishes instead, so the back arrow
    // always leaves the screen.
    toolbar.setupToolbar(OakText(title)) {
        if (!findNavController().navigateUp()) requireActivity().finish()
    }
}

/**
 * The value is converted to Double before it is formatted with two decimals.
 */
private fun BigDecimal?.decimals(): String = this?.let { Convert.toDecimalString(2, it.toDouble()) } ?: "—"

/**
 * Only values above zero get a "+" in front of their two-decimal text. Zero and negative values
 * get no added sign.
 */
private fun BigDecimal?.signed(): String = this?.let { (if (it.signum() > 0) "+" else "") + it.decimals() } ?: "—"
