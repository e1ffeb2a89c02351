package se.belleto.calritix.savingsinvestments.ui.model

import com.xwray.groupie.Item
import java.util.Objects
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.table.OakTableRowItem
import se.belleto.calritix.ui.listitems.table.TitleConfig
import se.belleto.calritix.ui.utils.OakText

/** An instrument whose new equity analyses the customer is told of. */
data class EquityAnalysisOverview(val name: String, val instrumentId: String) {

    /** Its row and a divider; tapping the row gives this overview to [action] (a cancel icon while [isEditing]). */
    fun toItems(action: (EquityAnalysisOverview) -> Unit, isEditing: Boolean): List<Item<*>> = listOf(
        OakTableRowItem(
            titleConfig = TitleConfig(
                firstLine = TitleConfig.TextConfig(OakText(name)),
                drawableRightResId = if (isEditing) R.drawable.oak_ic_cancel else 0,
            ),
            onItemClick = { action(this) },
            itemId = Objects.hash(R.layout.oak_table_row_item, instrumentId).toLong(),
        ),
        OakFullBleedDividerItem(),
    )
}
