package se.belleto.calritix.savingsinvestments.utils

import androidx.annotation.DrawableRes
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.eti.TickerRowDataHolder
import se.belleto.calritix.ui.listitems.table.ColumnConfig
import se.belleto.calritix.ui.listitems.table.TableRowConfig
import se.belleto.calritix.ui.listitems.table.TitleConfig
import se.belleto.calritix.ui.utils.OakText

/**
 * The title of a holding's ticker row: the instrument's name with its country's flag ([label], none when 0), the
 * amount at the end, and [secondaryAmountTitle] (a restriction) on a second line where there is one.
 */
fun createTitleConfig(
    titleText: String?,
    primaryAmountText: String?,
    @DrawableRes label: Int,
    secondaryAmountTitle: String?,
): TitleConfig =
    TitleConfig(
        firstLine = TitleConfig.TextConfig(OakText(titleText)),
        secondLine = secondaryAmountTitle?.let { TitleConfig.TextConfig(OakText(it)) },
        rightValueText = TitleConfig.TextConfig(OakText(primaryAmountText)),
        drawableLeftResId = label,
    )

/** The four columns of a ticker row, each its header above its text. */
fun createTableRowConfig(
    ticker1: TickerRowDataHolder,
    ticker2: TickerRowDataHolder,
    ticker3: TickerRowDataHolder,
    ticker4: TickerRowDataHolder,
): TableRowConfig =
    TableRowConfig(
        listOf(ticker1, ticker2, ticker3, ticker4).map {
            ColumnConfig(OakText("${it.header}\n${it.trailingText.orEmpty()}"))
        }
    )
