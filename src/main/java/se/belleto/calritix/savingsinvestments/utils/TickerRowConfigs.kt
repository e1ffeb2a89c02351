package se.belleto.calritix.savingsinvestments.utils

import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.eti.TickerRowDataHolder
import se.belleto.calritix.ui.listitems.table.ColumnConfig
import se.belleto.calritix.ui.listitems.table.TableRowConfig
import se.belleto.calritix.ui.listitems.table.TitleConfig
import se.belleto.calritix.ui.utils.OakText

/** The title line of a ticker row: the instrument ([ticker]) with its quantity and unit at the end. */
fun tickerRowConfig(ticker: String?, quantityAndUnit: String?): TitleConfig =
    TitleConfig(
        firstLine = TitleConfig.TextConfig(OakText(ticker)),
        rightValueText = TitleConfig.TextConfig(OakText(quantityAndUnit)),
    )

/** The description line of a ticker row: two columns, each its header above its text. */
fun tickerRowDescriptionCompactConfig(
    leftDescription: TickerRowDataHolder,
    rightDescription: TickerRowDataHolder,
): TableRowConfig =
    TableRowConfig(
        listOf(leftDescription, rightDescription).map {
            ColumnConfig(OakText("${it.header}\n${it.trailingText.orEmpty()}"))
        }
    )
