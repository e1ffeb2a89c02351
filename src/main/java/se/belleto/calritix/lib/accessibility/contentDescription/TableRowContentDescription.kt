package se.belleto.calritix.lib.accessibility.contentDescription

import com.xwray.groupie.Item
import se.belleto.calritix.lib.accessibility.contentDescription.model.FormatterConfigs
import se.belleto.calritix.lib.accessibility.contentDescription.model.ItemConfigs
import se.belleto.calritix.ui.listitems.table.OakTableRowItem
import se.belleto.calritix.ui.utils.OakText

/**
 * This row read by a screen reader as one text: [config]'s title, the row's title, then the cells of
 * [config]'s table (the row's own cells where it names none), comma separated.
 */
fun OakTableRowItem.format(config: FormatterConfigs): Item<*> {
    val row = (config.itemConfigs as? ItemConfigs.TableConfigs)?.sharedConfig ?: tableRowConfig
    val texts = listOfNotNull(config.title, titleConfig?.firstLine?.text?.text?.toString()) +
        row?.columns.orEmpty().mapNotNull { it.text.text?.toString() }
    return withContentDescription(OakText(texts.joinToString(", ")))
}
