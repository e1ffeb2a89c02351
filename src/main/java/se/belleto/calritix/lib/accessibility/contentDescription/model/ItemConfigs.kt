package se.belleto.calritix.lib.accessibility.contentDescription.model

import se.belleto.calritix.ui.listitems.table.ColumnConfig
import se.belleto.calritix.ui.listitems.table.TableRowConfig

/** What a list item's content description is read from. */
sealed class ItemConfigs {
    /** A table row: its cells ([sharedConfig]) read under the table's column headers ([columnConfigs]). */
    data class TableConfigs(
        val sharedConfig: TableRowConfig,
        val columnConfigs: List<ColumnConfig>? = null,
    ) : ItemConfigs()
}
