/*
 * Lists the account's fund trades as a Groupie table, with a header section above a section
 * holding one row per trade. The constructor reads the fund-trade LiveData from the singleton's
 * RequestCache. It registers an observer that rebuilds both sections on each emission and clears
 * them when the list is null or empty. Each row shows transfer date, transaction type text and
 * amount under the headings from createHeaderItem. Tapping a row hands the trade and the adapter's
 * context to onRowClick.
 */
package se.belleto.calritix.feature.investmentAccount.orders.groupie.adapters

import android.content.Context
import android.view.Gravity

import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.Group
import com.xwray.groupie.Section
import com.xwray.groupie.ViewHolder

import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.investmentAccount.model.InvestmentAccountActivitySingleton
import se.belleto.calritix.feature.investmentAccount.model.RequestCache
import se.belleto.calritix.feature.investmentAccount.retrofit.tde.order.FundTrade
import se.belleto.calritix.feature.investmentAccount.util.addDivider
import se.belleto.calritix.general.util.formatDisplayDate
import se.belleto.calritix.ui.listitems.table.ColumnConfig
import se.belleto.calritix.ui.listitems.table.OakTableHeaderItem
import se.belleto.calritix.ui.listitems.table.OakTableRowItem
import se.belleto.calritix.ui.listitems.table.TableRowConfig
import se.belleto.calritix.ui.listitems.table.TitleConfig
import se.belleto.calritix.ui.utils.OakText

/**
 * With a null singleton there is no LiveData to observe, so both sections stay empty.
 */
class TradedFundOrdersAdapter(val context: Context?, singleton: InvestmentAccountActivitySingleton?, val onRowClick: ((FundTrade, Context?) -> Unit)?, val onTriggerChange: ((Any) -> Unit)?)
    : GroupAdapter<ViewHolder>()  {

    /**
     * Holds only the header, which is present whenever at least one trade exists.
     */
    val primarySection = Section()
    val secondarySection = Section()
    val orderListLogic = singleton?.orderListLogic

    init {
        // Each ?. step yields null when its receiver is null, and in that case no observer is
        // registered.
        val requestCache: RequestCache? = singleton?.requestCache
        val fundTradesLiveData = requestCache?.fundTrades

        // Data
        fundTradesLiveData?.observeForever {
            // Null and empty lists are treated alike and clear both the header and the rows.
            if (it.isNullOrEmpty()) {
                primarySection.update(listOf())
                secondarySection.update(listOf())
            } else {
                // Example: three trades give one header and, in secondarySection, three rows, each
                // followed by the addDivider items.
                primarySection.update(listOf(createHeaderItem()))
                secondarySection.update(buildRows(ArrayList(it)))
            }
        }
        // The sections are added after the observer is registered. primarySection comes first, so
        // the header renders above the rows.
        add(primarySection)
        add(secondarySection)
    }

    /**
     * Builds one row plus divider items per trade, keeping input order. Unlike the older-orders
     * table, the divider follows the row rather than preceding it.
     */
    fun buildRows(rows: ArrayList<FundTrade>): List<Group> {
        val result = mutableListOf<Group>()

        rows.forEach { trade ->
            val itemSection = mutableListOf<Group>()

            // The columns are transfer date (a dash when missing), transaction type and amount.
            // The first two align START and the amount aligns END.
            itemSection.add(
                OakTableRowItem(
                        titleConfig = TitleConfig(
                                title = OakText(trade.fundName)
                        ),
                        tableRowConfig = TableRowConfig(
                                listOf(
                                        ColumnConfig(
                                                text = OakText(trade.transferDate?.formatDisplayDate() ?: "—"),
                                                horizontalAlignment = Gravity.START
                                        ),
                                        ColumnConfig(
                                                text = OakText(trade.transactionTypeText),
                                                horizontalAlignment = Gravity.START
                                        ),
                                        ColumnConfig(
                                                text = OakText(trade.amount),
                                                horizontalAlignment = Gravity.END
                                        )
                                )
                        ),
                        onClick =  { onRowClick?.invoke(trade, context) }
                )
            )

            itemSection.addDivider()

            result.addAll(itemSection)
        }

        return result
    }

    companion object {
        /**
         * Column headings for the three cells built in buildRows, in the same order and with the
         * same alignment.
         */
        @JvmStatic
        fun createHeaderItem(): OakTableHeaderItem = OakTableHeaderItem(
                tableRowConfig = TableRowConfig(
                        listOf(
                                ColumnConfig(
                                        text = OakText(R.string.generic_date),
                                        horizontalAlignment = Gravity.START
                                ),
                                ColumnConfig(
                                        text = OakText(R.string.investment_account_order_event),
                                        horizontalAlignment = Gravity.START
                                ),
                                ColumnConfig(
                                        text = OakText(R.string.investment_account_order_amount_currency),
                                        horizontalAlignment = Gravity.END
                                )
                        )
                )
        )
    }
}
