/*
 * Shows one recurring-transfer period as a radio button labelled with period.getName(). It starts
 * checked when selected is true and passes the period to a MultiActionCallback when the user
 * checks it; unchecking reports nothing.
 */
package se.belleto.calritix.feature.savingsinvestments.funds.trading.listitems

import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.pensionprivate.holdings.fragment.details.transactions.MultiActionCallback
import se.belleto.calritix.feature.savingsinvestments.tde.model.Period
import se.belleto.calritix.ui.selection.OakRadioButton

/**
 * List item for a recurring transfer period choice
 */
class RecurringTransferItem(
    private val period: Period,
    private val selected: Boolean,
    private val listener: MultiActionCallback
) : Item<ViewHolder>() {

    companion object {
        const val DEFAULT_VALUE = 0
    }

    override fun getLayout(): Int = R.layout.fund_trading_recurring_period_list_item

    override fun bind(viewHolder: ViewHolder, position: Int) {
        val rootView = viewHolder.itemView

        val radio: OakRadioButton = rootView.findViewById(R.id.fundTradingPeriodItem)
        radio.text = period.getName()
        // The listener is cleared before isChecked is set, so applying the initial state to a
        // reused view doesn't invoke the callback with this period.
        radio.setOnCheckedChangeListener(null)
        radio.isChecked = selected

        // Becoming checked reports this item's period to the
        // listener.
        radio.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) listener.invoke(period)
        }
    }
}
