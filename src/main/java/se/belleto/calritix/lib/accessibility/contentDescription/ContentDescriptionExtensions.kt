package se.belleto.calritix.lib.accessibility.contentDescription

import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.lib.accessibility.contentDescription.model.FormatterConfigs
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.utils.OakText

/**
 * Gives the item one content description for a screen reader: the title of [configs] (where given),
 * then the item's lines, joined by commas. Before the application context is set the item is kept as it is.
 */
internal fun OakListItem.applyContentDescription(configs: FormatterConfigs): OakListItem {
    val context = ApplicationContext.instance ?: return this
    val texts = listOfNotNull(
        configs.title,
        firstLineConfig.text.resolveString(context),
        secondLineConfig?.text?.resolveString(context),
        thirdLineConfig?.text?.resolveString(context)
    )
    return OakListItem.withContentDescription(this, OakText(texts.joinToString(", ")))
}
