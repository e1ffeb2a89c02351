/*
 * Keeps a single header row for the active-alerts list inside a Groupie section. Each updateHeader
 * call replaces that row with one of two variants. One is an action header whose label reads Done
 * or Edit and whose clicks go to stateUpdater. The other is a plain title header. Both variants
 * get the same item id, so the id stays stable whenever the header switches between them.
 */
package se.belleto.calritix.feature.savingsinvestments.settings2.notifications.ui.youralerts

import com.xwray.groupie.Item
import com.xwray.groupie.Section
import com.xwray.groupie.ViewHolder

import java.util.Objects

import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.savingsinvestments.settings2.notifications.AlertsStateUpdater
import se.belleto.calritix.ui.listitems.OakHeaderActionItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.utils.OakText

class ActiveAlertsHeaderSection(
    val stateUpdater: AlertsStateUpdater,
) : Section() {
    fun updateHeader(
        isDone: Boolean,
        showAction: Boolean,
    ) {
        // Used only as input to the id hash; it does not choose the layout of either item.
        val layoutRes: Int = R.layout.oak_header_action_layout

        // The item id is derived from this section's class name and the header layout
        val item: Item<ViewHolder> =
            if (showAction) {
                // isDone picks the action label: true shows Done and false shows Edit. The label
                // does not change the id.
                OakHeaderActionItem(
                    headerText = OakText(R.string.sni_settings2_active_alerts),
                    actionText = OakText(
                        textRes = if (isDone) R.string.generic_done else R.string.generic_edit
                    ),
                    itemId = Objects.hash(ActiveAlertsHeaderSection::class.simpleName, layoutRes).toLong(),
                    onClickListener = stateUpdater,
                )
            } else {
                OakHeaderItem(
                    title = OakText(R.string.sni_settings2_active_alerts),
                    itemId = Objects.hash(ActiveAlertsHeaderSection::class.simpleName, layoutRes).toLong(),
                )
            }

        // Replaces the whole section content with the single item, with move detection enabled for
        // the diff.
        update(listOf(item), true)
    }
}
