/*
 * Binds five period chips to the matching observables of an OrderListFilters, with the showAll
 * flag choosing whether the six-month chip or the show-all chip is visible. Each bind first
 * releases the observers from the previous bind, then registers one observer per chip and stores a
 * lambda that removes them again. unbind runs that lambda. Each chip's checked-change listener
 * uses the same index as its observer, from 0 for last week to 4 for show all.
 */
package se.belleto.calritix.feature.investmentAccount.orders.groupie.items

import android.view.View

import com.google.android.material.chip.Chip
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder

import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.investmentAccount.model.OrderListFilters

class OrderFilterChipsItem(
    val orderFilters: OrderListFilters,
    val showAll: Boolean,
) : Item<ViewHolder>() {
    /**
     * Removes the observers registered by the most recent bind. It is null when none are
     * registered.
     */
    private var releaseObservers: (() -> Unit)? = null

    override fun bind(viewHolder: ViewHolder, position: Int) {
        // Releasing first keeps a rebound item from leaving earlier observers attached, which
        // would keep driving chips from a previous view.
        releaseObservers?.invoke()
        releaseObservers = null
        val containerView = viewHolder.itemView

        val showLastWeekChip = containerView.findViewById<Chip>(R.ViewIds.filterChipLastWeek)
        val showLastThreeMonthsChip = containerView.findViewById<Chip>(R.ViewIds.filterChipLast3Months)
        val showLastSixMonthsChip = containerView.findViewById<Chip>(R.ViewIds.filterChipLast6Months)
        val showLastMonthChip = containerView.findViewById<Chip>(R.ViewIds.filterChipLastMonth)
        val showAllChip = containerView.findViewById<Chip>(R.ViewIds.filterChipShowAll)

        // These two chips are dereferenced with !!, so a layout without them throws here.
        showLastSixMonthsChip!!.visibility = if (showAll) View.GONE else View.VISIBLE
        showAllChip!!.visibility = if (showAll) View.VISIBLE else View.GONE

        // The observers added here are removed again on the next bind or in unbind.
        val chipObservers = listOf(
            orderFilters.lastWeek to ChipStateObserver(showLastWeekChip, 0),
            orderFilters.lastMonth to ChipStateObserver(showLastMonthChip, 1),
            orderFilters.last3Months to ChipStateObserver(showLastThreeMonthsChip, 2),
            orderFilters.last6Months to ChipStateObserver(showLastSixMonthsChip, 3),
            orderFilters.showAll to ChipStateObserver(showAllChip, 4),
        )
        // observeForever is not tied to a lifecycle, so these observers are removed only through
        // releaseObservers.
        chipObservers.forEach { (filter, observer) -> filter.observeForever(observer) }
        releaseObservers = { chipObservers.forEach { (filter, observer) -> filter.removeObserver(observer) } }

        showLastWeekChip?.setOnCheckedChangeListener(ChipCheckedListener(this, 0))
        showLastMonthChip?.setOnCheckedChangeListener(ChipCheckedListener(this, 1))
        showLastThreeMonthsChip?.setOnCheckedChangeListener(ChipCheckedListener(this, 2))
        showLastSixMonthsChip.setOnCheckedChangeListener(ChipCheckedListener(this, 3))
        showAllChip.setOnCheckedChangeListener(ChipCheckedListener(this, 4))
    }

    override fun unbind(viewHolder: ViewHolder) {
        releaseObservers?.invoke()
        releaseObservers = null
        // The observers are released before the base unbind runs.
        super.unbind(viewHolder)
    }

    override fun getLayout(): Int = R.layout.item_order_filter_chips

    companion object
}
