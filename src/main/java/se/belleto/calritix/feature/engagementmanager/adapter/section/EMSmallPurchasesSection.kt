/*
 * Shows the small-purchases header plus two graph rows, one for the current and one for the
 * previous period, as a groupie Section. It rebuilds whenever the transactions view state or the
 * settings period option emits, and once at construction. Totals, counts and progress come from
 * the transactions view model, while the current period start comes from the display-month view
 * model. Nothing is shown until the state is Success and a period option value exists.
 */
package se.belleto.calritix.feature.engagementmanager.adapter.section

import androidx.lifecycle.LifecycleOwner
import com.xwray.groupie.Section
import java.util.Calendar
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.core.ui.extensions.formatMonthLabel
import se.belleto.calritix.engagementmanager.service.model.tde.IncomeSetting
import se.belleto.calritix.feature.engagementmanager.adapter.item.SmallPurchasesGraphItem
import se.belleto.calritix.feature.engagementmanager.model.EMLandingPageTransactionsViewModel
import se.belleto.calritix.feature.transactions.category.viewmodel.EMDisplayMonthViewModel
import se.belleto.calritix.feature.transactions.category.viewmodel.EMSettingsViewModel
import se.belleto.calritix.ui.listitems.OakHeaderActionItem
import se.belleto.calritix.ui.utils.OakText

/**
 * settingsViewModel may be null; then no period option is ever read, so the rebuild never passes
 * its guard and the section stays empty. headerTitleFormat receives the period option as its only
 * argument.
 */
class EMSmallPurchasesSection(
    owner: LifecycleOwner,
    val displayMonthViewModel: EMDisplayMonthViewModel,
    val transactionsViewModel: EMLandingPageTransactionsViewModel,
    val settingsViewModel: EMSettingsViewModel?,
    val onHeaderActionClick: () -> Unit,
    val onGraphItemClick: (calendar: Calendar, total: Double) -> Unit,
    val headerTitleFormat: String
) : Section() {

    init {
        transactionsViewModel.viewState.observe(owner) { populateSmallPurchasesItems() }
        // Observes the period option too, because the header text depends on it even when the
        // transaction state has not changed.
        settingsViewModel?.periodOption?.let { it.observe(owner) { populateSmallPurchasesItems() } }
        populateSmallPurchasesItems()
    }

    fun populateSmallPurchasesItems() {
        // Read before the run block so the guard below can require a non-null value.
        val periodOption: Int? = settingsViewModel?.periodOption?.value
        transactionsViewModel.run {
            // Non-Success states or a missing period option leave the existing items untouched.
            if (viewState.value is ManagedViewState.Success && periodOption != null) {
                if (transactions.iterator().hasNext()) {
                    // headerTitleFormat must accept one integer argument, or String.format throws.
                    // For example, "Under %d" with 50 gives "Under 50".
                    val header = OakHeaderActionItem(
                        headerText = OakText(headerTitleFormat.format(periodOption)),
                        actionText = OakText(R.string.generic_change),
                        onClickListener = onHeaderActionClick
                    )

                    // These four values are copied into locals so the click lambdas below pass on
                    // the values from this rebuild, not whatever the view models hold when the row
                    // is tapped.
                    val currentStart = displayMonthViewModel.displayMonth.calendar
                    val previousStart = previousPeriodStart
                    val currentAmount = currentTotal
                    val previousAmount = previousTotal

                    // Is null only when settingsViewModel is null, which the guard already rules
                    // out, hence the comparison with true below. CUSTOM with periodCount 2 gives
                    // true and generic period labels; CUSTOM with periodCount 1, or any other
                    // income setting, gives month labels.
                    val customPeriod = settingsViewModel?.run {
                        incomeSetting.value == IncomeSetting.CUSTOM && periodCount != 1
                    }

                    // Row for the current period, labelled from the displayed month's calendar
                    // unless the period is custom.
                    val currentGraph = SmallPurchasesGraphItem(
                        titleText = if (customPeriod == true) {
                            ResourcesUtil.getString(R.string.engagement_manager_current_period)
                        } else {
                            currentStart.formatMonthLabel()
                        },
                        spending = currentAmount,
                        count = currentCount,
                        progress = currentProgress,
                        onSmallPurchasesClicked = {
                            onGraphItemClick(
                                currentStart,
                                currentAmount
                            )
                        }
                    )

                    // Row for the previous period; its start comes from the transactions view
                    // model, not from the display-month view model.
                    val previousGraph = SmallPurchasesGraphItem(
                        titleText = if (customPeriod == true) {
                            ResourcesUtil.getString(R.string.engagement_manager_previous_period)
                        } else {
                            previousStart.formatMonthLabel()
                        },
                        spending = previousAmount,
                        count = previousCount,
                        progress = previousProgress,
                        onSmallPurchasesClicked = {
                            onGraphItemClick(
                                previousStart,
                                previousAmount
                            )
                        }
                    )

                    // Replaces the children with exactly three items, diffed with move detection.
                    this@EMSmallPurchasesSection.update(listOf(header, currentGraph, previousGraph), true)
                } else {
                    // No transactions at all removes the header and both graphs.
                    this@EMSmallPurchasesSection.clear()
                }
            }
        }
    }

}
