/*
 * Shows one tab of finished orders as a Groupie table: a header section sits above a section of
 * rows, and both are filled from LiveData that OrderListLogic exposes for the chosen OrdersTab.
 * The constructor picks the tab's order list and registers an observer that rebuilds both sections
 * on each emission. It also forwards the tab's load-state emissions to onTriggerChange. Both
 * observers are registered while the adapter is attached to a RecyclerView and removed on detach.
 * buildRows and createHeaderItem share the per-tab column layout, so the two must change together
 * for headings to stay lined up with their cells.
 */
package se.belleto.calritix.feature.investmentAccount.orders.groupie.adapters

import android.view.Gravity
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.Group
import com.xwray.groupie.Section
import com.xwray.groupie.ViewHolder

import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.investmentAccount.model.OrderListLogic
import se.belleto.calritix.feature.investmentAccount.model.OrdersTab
import se.belleto.calritix.feature.investmentAccount.retrofit.tde.order.Order
import se.belleto.calritix.feature.investmentAccount.retrofit.tde.order.priceWithCurrency
import se.belleto.calritix.feature.investmentAccount.retrofit.tde.order.triggerPriceWithCurrency
import se.belleto.calritix.feature.investmentAccount.util.addDivider
import se.belleto.calritix.general.util.formatDisplayDate
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.table.ColumnConfig
import se.belleto.calritix.ui.listitems.table.OakTableHeaderItem
import se.belleto.calritix.ui.listitems.table.OakTableRowItem
import se.belleto.calritix.ui.listitems.table.TableRowConfig
import se.belleto.calritix.ui.listitems.table.TitleConfig
import se.belleto.calritix.ui.utils.OakText

/**
 * Every argument except orderTab may be null. With a null orderListLogic there is no LiveData to
 * observe, so both sections stay empty. onRowClick receives the tapped order together with the
 * orderTab this adapter was built for.
 */
class OlderOrdersAdapter(
    val orderListLogic: OrderListLogic?,
    val orderTab: OrdersTab,
    val onRowClick: ((Order, OrdersTab) -> Unit)?,
    val onTriggerChange: ((Any) -> Unit)?
) : GroupAdapter<ViewHolder>() {

    /**
     * Holds at most one item, the column header. It is cleared when there are no orders, so no
     * header is shown over an empty table.
     */
    val primarySection = Section()
    /**
     * Holds the order rows with their dividers. It is added after primarySection in init, so it
     * renders below the header.
     */
    val secondarySection = Section()

    // The tab's LiveData and their observers, kept so that the observers are removed when the
    // adapter is detached from its list and registered again when it is attached.
    private val orders: LiveData<out List<Order>?>?
    private val ordersObserver: Observer<List<Order>?>
    private val loadState: LiveData<*>?
    private val loadStateObserver: Observer<Any?>

    init {

        // 1) Fetches the LiveData feeding the table and adds its data to the adapter
        orders = when (orderTab) {
            // This when has no else branch, so a new OrdersTab value must get a branch here as
            // well as in buildRows and createHeaderItem.
            OrdersTab.TRADED         -> orderListLogic?.tradedOrders
            OrdersTab.PAST_ORDERS    -> orderListLogic?.pastOrders
            OrdersTab.PAST_TRIGGERS  -> orderListLogic?.pastTriggers
        }
        // Each emission replaces the whole contents of both sections. The list is copied into a
        // new ArrayList before it is turned into rows.
        ordersObserver = Observer {
            // Null and empty lists are treated alike: header and rows are both cleared, which
            // leaves the adapter with no items.
            if (it.isNullOrEmpty()) {
                primarySection.update(listOf())
                secondarySection.update(listOf())
            } else {
                // Example: an emission of two orders puts one header in primarySection. In
                // secondarySection it puts, for each order in turn, the addDivider items, the
                // order's row and a full-bleed divider.
                primarySection.update(listOf(createHeaderItem(orderTab)))
                secondarySection.update(buildRows(ArrayList(it)))
            }
        }
        // The observer is registered without a lifecycle owner, so it stays active until
        // onDetachedFromRecyclerView removes it.
        orders?.observeForever(ordersObserver)

        // 2) Passes the load state of the tab on to the listener
        loadState = orderListLogic?.loadState(orderTab)
        // Whatever the load-state LiveData emits is passed unchanged to onTriggerChange. Nothing
        // is forwarded when that callback is null.
        loadStateObserver = Observer {
            onTriggerChange?.invoke(it)
        }
        loadState?.observeForever(loadStateObserver)

        add(primarySection)
        add(secondarySection)
    }

    /**
     * Registers both observers again so that an adapter that was detached and then reattached
     * resumes receiving order and load-state updates.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        orders?.observeForever(ordersObserver)
        loadState?.observeForever(loadStateObserver)
    }

    /**
     * Removes the observers before the superclass call, so no emission reaches the adapter once it
     * is off the list. Until it is reattached, the sections keep the last data they were given.
     */
    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        orders?.removeObserver(ordersObserver)
        loadState?.removeObserver(loadStateObserver)
        super.onDetachedFromRecyclerView(recyclerView)
    }

    /**
     * Turns orders into a flat list of groups, keeping input order; an empty input yields an empty
     * list. The column set depends on orderTab and mirrors what createHeaderItem builds for the
     * same tab.
     */
    fun buildRows(rows: ArrayList<Order>): List<Group> {
        val result = mutableListOf<Group>()

        rows.forEach { order ->

            val itemSection = mutableListOf<Group>()

            // The row title comes from OrderListLogic and is null when orderListLogic is null. The
            // subtitle is the order's own description.
            val orderTypeName = orderListLogic?.orderTypeName(order, orderTab)

            // Each order starts with the addDivider items and ends with a full-bleed divider, so
            // neighbouring orders are separated by both.
            itemSection.addDivider()

            itemSection.add(
                OakTableRowItem(
                    titleConfig = TitleConfig(
                        title = OakText(orderTypeName),
                        subtitle = OakText(order.orderTypeDescription)
                    ),
                    tableRowConfig = TableRowConfig(
                        when (orderTab) {
                            // Traded orders show execution time, price, quantity and settlement
                            // amount. A missing time shows as a dash.
                            OrdersTab.TRADED -> listOf(
                                ColumnConfig(
                                    text = OakText(
                                        order.time?.formatDisplayDate() ?: "—"
                                    ),
                                    horizontalAlignment = Gravity.START
                                ),
                                ColumnConfig(
                                    text = OakText(order.priceWithCurrency()),
                                    horizontalAlignment = Gravity.END
                                ),
                                ColumnConfig(
                                    text = OakText(order.quantity),
                                    horizontalAlignment = Gravity.END
                                ),
                                ColumnConfig(
                                    text = OakText(order.settlementAmount),
                                    horizontalAlignment = Gravity.END
                                )
                            )
                            // Past orders show the order date, price, remaining quantity and
                            // status in place of time, full quantity and settlement amount.
                            OrdersTab.PAST_ORDERS -> listOf(
                                ColumnConfig(
                                    text = OakText(
                                        order.orderDate?.formatDisplayDate() ?: "—"
                                    ),
                                    horizontalAlignment = Gravity.START
                                ),
                                ColumnConfig(
                                    text = OakText(order.priceWithCurrency()),
                                    horizontalAlignment = Gravity.END
                                ),
                                ColumnConfig(
                                    text = OakText(order.remainingQuantity),
                                    horizontalAlignment = Gravity.END
                                ),
                                ColumnConfig(
                                    text = OakText(order.status),
                                    horizontalAlignment = Gravity.END
                                )
                            )
                            // Past triggers show the trigger price rather than the order price,
                            // along with the full quantity and the status.
                            OrdersTab.PAST_TRIGGERS -> listOf(
                                ColumnConfig(
                                    text = OakText(
                                        order.orderDate?.formatDisplayDate() ?: "—"
                                    ),
                                    horizontalAlignment = Gravity.START
                                ),
                                ColumnConfig(
                                    text = OakText(order.triggerPriceWithCurrency()),
                                    horizontalAlignment = Gravity.END
                                ),
                                ColumnConfig(
                                    text = OakText(order.quantity),
                                    horizontalAlignment = Gravity.END
                                ),
                                ColumnConfig(
                                    text = OakText(order.status),
                                    horizontalAlignment = Gravity.END
                                )
                            )
                        }
                    ),
                    onClick = { onRowClick?.invoke(order, orderTab) }
                )
            )

            itemSection.add(OakFullBleedDividerItem())

            result.addAll(itemSection)
        }

        return result
    }

    companion object {

        @JvmStatic
        fun createHeaderItem(tab: OrdersTab): OakTableHeaderItem = OakTableHeaderItem(
            tableRowConfig = TableRowConfig(
                when (tab) {
                    OrdersTab.TRADED -> listOf(
                        ColumnConfig(
                            text = OakText(R.string.sni_generic_label_date),
                            horizontalAlignment = Gravity.START
                        ),
                        ColumnConfig(
                            text = OakText(R.string.sni_generic_label_trade_rate),
                            horizontalAlignment = Gravity.END
                        ),
                        ColumnConfig(
                            text = OakText(R.string.sni_generic_label_quantity),
                            horizontalAlignment = Gravity.END
                        ),
                        ColumnConfig(
                            text = OakText(R.string.investment_account_order_amount_currency),
                            horizontalAlignment = Gravity.END
                        )
                    )
                    OrdersTab.PAST_ORDERS -> listOf(
                        ColumnConfig(
                            text = OakText(R.string.sni_generic_label_date),
                            horizontalAlignment = Gravity.START
                        ),
                        ColumnConfig(
                            text = OakText(R.string.sni_generic_label_order_rate),
                            horizontalAlignment = Gravity.END
                        ),
                        ColumnConfig(
                            text = OakText(R.string.sni_generic_label_quantity),
                            horizontalAlignment = Gravity.END
                        ),
                        ColumnConfig(
                            text = OakText(R.string.sni_generic_label_status),
                            horizontalAlignment = Gravity.END
                        )
                    )
                    OrdersTab.PAST_TRIGGERS -> listOf(
                        ColumnConfig(
                            text = OakText(R.string.sni_generic_label_date),
                            horizontalAlignment = Gravity.START
                        ),
                        ColumnConfig(
                            text = OakText(R.string.sni_generic_label_trigger_price),
                            horizontalAlignment = Gravity.END
                        ),
                        ColumnConfig(
                            text = OakText(R.string.sni_generic_label_quantity),
                            horizontalAlignment = Gravity.END
                        ),
                        ColumnConfig(
                            text = OakText(R.string.sni_generic_label_status),
                            horizontalAlignment = Gravity.END
                        )
                    )
                }
            )
        )
    }
}
