/*
 * Turns one IpoTickerData into a table row plus a full-bleed divider and makes them this section's
 * entire content. bindTicker builds three columns, each a resolved label joined with its value,
 * and puts them in a row titled with the ticker name. It then hands the row and the divider to
 * update, which diffs them against the current children. Each item gets an id hashed from the
 * class name, its own layout and the ticker id, so rebinding the same ticker keeps both ids stable
 * while the row and the divider still differ.
 */
package se.belleto.calritix.savingsinvestments.groupie

import android.view.Gravity
import com.xwray.groupie.Section
import java.util.Objects
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.savingsinvestments.ui.model.IpoTickerData
import se.belleto.calritix.savingsinvestments.utils.joinLabelValue
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.table.ColumnConfig
import se.belleto.calritix.ui.listitems.table.OakTableRowItem
import se.belleto.calritix.ui.listitems.table.TableRowConfig
import se.belleto.calritix.ui.listitems.table.TitleConfig
import se.belleto.calritix.ui.utils.OakText

internal class IpoTickerSection : Section() {

    fun bindTicker(tickerData: IpoTickerData) {

        val secondItem = ColumnConfig(
            text = OakText(
                ResourcesUtil.getString(
                    tickerData.firstLabelTextRes
                ).joinLabelValue(tickerData.firstValueText)
            )
        )

        val thirdItem = ColumnConfig(
            text = OakText(
                ResourcesUtil.getString(
                    tickerData.secondLabelTextRes
                ).joinLabelValue(tickerData.secondValueText)
            )
        )

        // Only this last column is aligned to the end; the other two keep the column default
        // alignment.
        val fourthItem = ColumnConfig(
            text = OakText(
                ResourcesUtil.getString(
                    tickerData.thirdLabelTextRes
                ).joinLabelValue(tickerData.thirdValueText)
            ),
            horizontalAlignment = Gravity.END
        )

        val tableRowConfig = TableRowConfig(
            columns = listOf(
                secondItem,
                thirdItem,
                fourthItem,
            )
        )

        // Passing true asks Groupie to detect moves while diffing; calling bindTicker again
        // replaces both items instead of appending more.
        update(
            listOf(
                OakTableRowItem(
                    TitleConfig(firstLine = TitleConfig.TextConfig(OakText(tickerData.name))),
                    tableRowConfig = tableRowConfig,
                    onItemClick = null,
                    itemId = Objects.hash(
                        IpoTickerSection::class.simpleName,
                        R.layout.oak_table_row_item,
                        tickerData.id
                    ).toLong()
                ),
                OakFullBleedDividerItem(
                    id = Objects.hash(
                        IpoTickerSection::class.simpleName,
                        R.layout.oak_full_bleed_divider_item,
                        tickerData.id
                    ).toLong()
                )
            ),
            true
        )
    }
}
