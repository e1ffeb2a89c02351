/*
 * Turns a nullable list of offerings into table-row list items and appends them to a list the
 * caller passes in, not to this section. Each row shows a subtitle and a price and reports clicks
 * to the section's callbacks.
 */
package se.belleto.calritix.feature.savingsinvestments.holdings.view

import android.view.Gravity
import com.xwray.groupie.Item
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.feature.savingsinvestments.funds.trading.extensions.addDividerIfNeeded
import se.belleto.calritix.feature.savingsinvestments.holdings.model.HoldingsRequestCache
import se.belleto.calritix.feature.savingsinvestments.tde.model.Offering
import se.belleto.calritix.savingsinvestments.extensions.withFormattedDescription
import se.belleto.calritix.ui.listitems.table.ColumnConfig
import se.belleto.calritix.ui.listitems.table.OakTableRowItem
import se.belleto.calritix.ui.listitems.table.TableRowConfig
import se.belleto.calritix.ui.listitems.table.TitleConfig
import se.belleto.calritix.ui.utils.OakText

class CurrentIssuesOfferingSection(
    private val callbacks: OfferingCallbacks
) : Section() {

    lateinit var holdingsRequestCache: HoldingsRequestCache

    /**
     * A null offerings list adds nothing, and so does an empty one. Rows are added in the same
     * order as the offerings.
     */
    fun addOfferingItems(items: ArrayList<Item<*>>, offerings: ArrayList<Offering>?) {
        offerings?.forEach { offering ->

            val subTitle = offering.subtitle ?: "—"
            // A missing price falls back to a string resource read through the application
            // context, while a missing subtitle shows a dash.
            val price = offering.price ?: ApplicationContext.context.getString(R.string.sni_current_issues_price_missing)
            val columnConfigs = listOf(
                ColumnConfig(OakText(subTitle), gravity = Gravity.START),
                ColumnConfig(OakText(price), gravity = Gravity.END),
            )
            val tableRowConfig = TableRowConfig(columnConfigs)

            // Each click lambda captures the offering of its own iteration, so every row reports
            // its own offering. A null title becomes an empty string.
            val item = OakTableRowItem(
                titleConfig = TitleConfig(titleText = OakText(offering.title ?: "")),
                tableRowConfig = tableRowConfig,
                clickedManager = { callbacks.onOfferingClicked(offering) }
            ).withFormattedDescription()
            // The divider extension runs on the list both before and after each row, and each call
            // sees the list as it stands at that point.
            items.addDividerIfNeeded()
            items.add(item)
            items.addDividerIfNeeded()
        }
    }
}
