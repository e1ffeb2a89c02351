/*
 * Handles three kinds of LiveData updates for a transactions screen, with `type` deciding how to
 * read each value. A loaded transaction series becomes list rows, with dividers and a net-total
 * summary. A placeholder is shown instead when the series has no rows. A new income period reloads
 * transactions only when the loaded period, filter or income day no longer matches the fragment's
 * state. A completed tag deletion is tracked, shown in a snackbar and followed by a return to the
 * overview tab.
 */
package se.belleto.calritix.feature.engagementmanager

import android.view.View
import androidx.lifecycle.Observer
import androidx.navigation.fragment.NavHostFragment
import com.google.android.material.snackbar.Snackbar
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.extensions.formatted
import se.belleto.calritix.common.extensions.replaceWith
import se.belleto.calritix.common.extensions.toAmount
import se.belleto.calritix.feature.engagementmanager.adapter.item.NoTransactionsItem
import se.belleto.calritix.feature.transactions.category.viewmodel.IncomePeriod
import se.belleto.calritix.feature.transactions.extensions.addDividers
import se.belleto.calritix.feature.transactions.extensions.toListItem
import se.belleto.calritix.lib.analytics.Analytics
import se.belleto.calritix.lib.analytics.model.AnalyticsClickData
import se.belleto.calritix.lib.analytics.model.ClickType
import se.belleto.calritix.lib.menigacommon.service.model.TransactionsSeries
import se.belleto.calritix.ui.listitems.OakOverviewSummaryItem
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.showStyled

class TransactionsFragmentObserver(
    val fragment: TransactionsFragment,
    val type: Int,
) : Observer<Any?> {

    /**
     * The value is cast without checking: 0 expects a nullable TransactionsSeries, 1 an
     * IncomePeriod, and any other number a Boolean.
     */
    override fun onChanged(value: Any?) {
        when (type) {
            0 -> {
                // A null series returns early and leaves every section as it was.
                val meta = value as TransactionsSeries? ?: return
                // The net total comes from the first series value only, and falls back to 0.0 when
                // the values list is null or empty or its amount is null.
                val netto = meta.values?.firstOrNull()?.nettoAmount ?: 0.0
                // A null transaction list becomes an empty one; each transaction becomes a
                // clickable row routed to the fragment's onTransactionClicked, and dividers are
                // added after mapping.
                val transactions =
                    (meta.transactions ?: emptyList()).map { menigaTransaction -> menigaTransaction.toListItem(true,
                        fragment::onTransactionClicked) }
                        .addDividers()

                if (transactions.isNotEmpty()) {
                    fragment.rootSection.replaceWith(fragment.contentSection)
                    fragment.summarySection.replaceWith(
                        OakOverviewSummaryItem(
                            title = OakText(R.string.cfem_total),
                            value = netto.toAmount().formatted()
                        )
                    )
                } else {
                    fragment.rootSection.replaceWith(NoTransactionsItem(false))
                }

                // This runs on both paths, so an empty series also clears any rows from an earlier
                // load.
                fragment.transactionsSection.update(transactions, true)
            }
            1 -> {
                // incoming period

                value as IncomePeriod

                // Despite its name, isSameCategory compares periods, while isSameDate compares the
                // fragment's current filter with the loaded one; a mismatch in either one reloads.
                val isSameCategory =
                    fragment.incomePeriodViewModel().currentState().selectedPeriod == fragment.transactionsViewModel().loadedPeriod
                val isSameDate = fragment.currentFilter() == fragment.transactionsViewModel().loadedFilter

                if (!isSameCategory || !isSameDate) {
                    fragment.reloadTransactions()
                } else {
                    // Only when both match and the screen uses income periods is the income day
                    // checked. It is converted to Double for the comparison, so day 25 is compared
                    // as 25.0, and a different loaded day triggers a reload.
                    fragment.usesIncomePeriod.let { usesIncome ->
                        if (usesIncome) {
                            val incomeDay = fragment.incomeViewModel().incomeDay.value
                            if (incomeDay?.toDouble() != fragment.transactionsViewModel().loadedIncomeDay) {
                                fragment.reloadTransactions()
                            }
                        }
                    }
                }

                // The header is refreshed whether or not a reload happened.
                fragment.updatePeriodHeader()
            }
            else -> {
                // tag delete

                val isComplete = value as Boolean

                if (isComplete) {
                    // The analytics event is sent before the snackbar and navigation, and only for
                    // a completed deletion.
                    Analytics.trackClick(AnalyticsClickData("tag-delete-complete", ClickType.BUTTON))

                    Snackbar.make(
                        fragment.requireActivity().findViewById<View>(android.R.id.content),
                        R.string.tag_deleted,
                        Snackbar.LENGTH_SHORT
                    ).showStyled()

                    // With inclusive set to false, screens above OverviewTabFragment are popped
                    // and the overview tab itself stays on the back stack.
                    NavHostFragment.findNavController(fragment).popBackStack(R.id.OverviewTabFragment, false)
                }
            }
        }
    }

}
