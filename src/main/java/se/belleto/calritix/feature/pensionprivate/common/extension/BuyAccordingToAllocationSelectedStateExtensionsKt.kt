/*
 * Builds the summary line for a buy-according-to-allocation choice from its repeat flag, its
 * optional transfer date and its periodicity.
 */
package se.belleto.calritix.feature.pensionprivate.common.extension

import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.feature.pensionprivate.holdings.viewmodel.BuyAccordingToAllocationSelectedState

fun BuyAccordingToAllocationSelectedState.describe(): String {
    val date = transferDate

    // A one-time purchase shows the date only when one is set. A repeating purchase without a date
    // gives the empty label. With a date, it combines the periodicity text resource and the date.
    return when {
        !repeatTransfer -> {
            if (date == null) ResourcesUtil.getString(R.string.pension_portfolio_buy_according_to_allocation_one_time_purchase)
            else ResourcesUtil.getString(R.string.pension_portfolio_buy_according_to_allocation_one_time_purchase_with_date, date)
        }
        date == null -> ResourcesUtil.getString(R.string.empty_label)
        else -> ResourcesUtil.getString(
            R.string.pension_portfolio_buy_according_to_allocation_one_time_purchase_with_periodicity_and_date,
            ResourcesUtil.getString(periodicity.text), date
        )
    }
}
