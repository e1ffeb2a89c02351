/*
 * Turns a list that mixes orders and load-next links into order rows, or builds the sort/filter
 * toolbar, depending on which mode the callback was created with. It implements a plain function
 * type, so the adapter can hand it over wherever a one-argument callback is expected. In mode 0,
 * orders are split by the day they fall on, and each group gets a header, a column header from
 * OlderOrdersAdapter.createHeaderItem and the rows from buildRows. The links follow at the end. An
 * empty list shows an empty-state text instead, but only once the current tab's cached response
 * exists. In the other modes, the current tab's filters supply the filter badge, the dates handed
 * to the click action and the period line.
 */
package se.belleto.calritix.feature.investmentAccount.orders.groupie.adapters

import com.xwray.groupie.Group

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.feature.investmentAccount.model.LoadNextLinkItem
import se.belleto.calritix.feature.investmentAccount.model.OrdersTab
import se.belleto.calritix.feature.investmentAccount.orders.groupie.items.OrderNextLinkItem
import se.belleto.calritix.feature.investmentAccount.retrofit.tde.order.Order
import se.belleto.calritix.feature.investmentAccount.retrofit.tde.order.isOrderToday
import se.belleto.calritix.feature.insurance.activity.quotes.vehicle2.viewmodel.AnswerSelectedAction
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakHeaderLabelItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.search.FilterConfig
import se.belleto.calritix.ui.listitems.search.OakSortFilterToolbarItem
import se.belleto.calritix.ui.listitems.search.SortConfig
import se.belleto.calritix.ui.utils.OakText

/**
 * Rebuilds a section of [OlderOrdersAdapter]: mode 0 fills the order list from the given items,
 * any other mode fills the sort/filter toolbar and the selected period.
 */
class OlderOrdersCallback(
    val adapter: OlderOrdersAdapter,
    val mode: Int,
) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        when (mode) {
            0 -> {
                // A null value leaves the secondary section as it is. A value that is not a List
                // fails this cast.
                val items = value as List<*>?
                if (items != null) {
                    val section = adapter.secondarySection
                    val currentTab = adapter.orderTab
                    val groupItems = mutableListOf<Group>()

                    // Separate the orders from the load-next links
                    val allOrderRows = items.filterIsInstance<Order>()
                    // Elements are sorted out by their runtime type, so elements that are neither
                    // Order nor LoadNextLinkItem are dropped without a row.
                    val nextLinks = items.filterIsInstance<LoadNextLinkItem>()

                    // Split the orders into two groups for today, and earlier than today
                    val todayOrders = allOrderRows.filter { it.isOrderToday() }
                    // Each order lands in exactly one of the two lists, because the same predicate
                    // is used with filter and filterNot.
                    val previousOrders = allOrderRows.filterNot { it.isOrderToday() }

                    // Empty list whose response for the current tab has already been loaded
                    val logic = adapter.orderListLogic
                    // An empty list before the tab's response is cached, or with no logic at all,
                    // skips the empty state. It falls through with no orders and no links, so the
                    // section is updated with an empty list and appears blank.
                    val emptyAfterLoad = items.isEmpty() && logic != null && (when (currentTab) {
                        OrdersTab.TRADED -> logic.requestCache.tradedOrders.value
                        OrdersTab.PAST_ORDERS -> logic.requestCache.pastOrders.value
                        OrdersTab.PAST_TRIGGERS -> logic.requestCache.pastTriggers.value
                    } != null)
                    // Returning here means no headers and no links are added after the empty-state
                    // text.
                    if (emptyAfterLoad) {
                        val text = when (currentTab) {
                            OrdersTab.TRADED -> R.string.investment_account_order_traded_empty_header
                            OrdersTab.PAST_ORDERS -> R.string.investment_account_order_past_empty_header
                            OrdersTab.PAST_TRIGGERS -> R.string.investment_account_order_past_triggers_empty_header
                        }
                        groupItems.add(OakSpaceItem(OakSpacingSize.DOUBLE))
                        groupItems.add(OakCopyTextItem(OakText(text)))
                        section.update(groupItems, true)
                        return
                    }

                    if (todayOrders.isNotEmpty()) {
                        // The count is passed to the format string as text; for example, three
                        // orders today pass "3".
                        val count = todayOrders.size
                        val text = OakText(R.string.generic_today)
                        val text2 = OakText(
                            ApplicationContext.instance!!.getString(
                                R.string.investment_account_order_count,
                                "$count",
                            )
                        )
                        groupItems.add(OakHeaderLabelItem(text, text2))
                        // The same tab-specific column header is added again above the earlier
                        // group, so each group carries its own.
                        groupItems.add(OlderOrdersAdapter.createHeaderItem(currentTab))

                        groupItems.addAll(adapter.buildRows(todayOrders))
                    }

                    if (previousOrders.isNotEmpty()) {
                        // The spacer goes before the "earlier" header even when there are no today
                        // orders, so the list then starts with a blank gap.
                        groupItems.addAll(listOf(
                            OakSpaceItem(OakSpacingSize.DOUBLE),
                            OakHeaderItem(
                                title = OakText(R.string.investment_account_order_earlier),
                            )
                        ))

                        groupItems.add(OlderOrdersAdapter.createHeaderItem(currentTab))

                        // Add orders as list items
                        groupItems.addAll(adapter.buildRows(previousOrders))
                    }

                    // Add the next load `button` at the end
                    nextLinks.forEach {
                        groupItems.add(OrderNextLinkItem(it))
                    }

                    section.update(groupItems, true)
                }
            }
            else -> {
                val currentTab = adapter.orderTab
                val toolbarItems = ArrayList<Group>()
                // Without logic or without a filter value, both dates and hasActiveFilter are
                // null.
                val filters = adapter.orderListLogic?.getFilters(currentTab)?.value
                val fromDate = filters?.fromDate
                val toDate = filters?.toDate
                val sortConfig = SortConfig(OakText(null), OakText(null))
                // hasActiveFilter is passed as it is, so a missing filter value hands null to the
                // filter config.
                val filterConfig = FilterConfig(
                    OakText(R.string.generic_filter),
                    OakText(R.string.sni_funds_filter_content_description),
                    filters?.hasActiveFilter,
                )
                // The toolbar's click action receives the adapter together with the dates read
                // above, so it sees the filter state at the time the section was built.
                toolbarItems.add(
                    OakSortFilterToolbarItem(
                        sortConfig,
                        filterConfig,
                        onClick = AnswerSelectedAction(8, adapter, fromDate, toDate),
                    )
                )

                // A period line needs both dates. With only fromDate set, for example, period is
                // null and the line is empty.
                val period = if (fromDate != null && toDate != null) {
                    val context = ApplicationContext.instance!!
                    val periodText = when (currentTab) {
                        OrdersTab.TRADED -> R.string.investment_account_order_traded_period
                        OrdersTab.PAST_ORDERS -> R.string.investment_account_order_past_period
                        OrdersTab.PAST_TRIGGERS -> R.string.investment_account_order_past_triggers_period
                    }
                    context.getString(periodText, fromDate, toDate)
                } else {
                    null
                }
                // The text row is added even without a period, so the filter section always holds
                // the toolbar, the text row and the spacer.
                toolbarItems.add(OakCopyTextItem(OakText(period ?: "")))
                toolbarItems.add(OakSpaceItem(OakSpacingSize.DEFAULT))
                adapter.filterSection.update(toolbarItems, true)
            }
        }
    }
}
