/*
 * Renders one search state onto the search fragment's views. When loading has finished, it hands
 * the transactions, the section map and the include-pending navigation argument to the adapter in
 * a background coroutine. Then, if the binding still exists, it sets which chips, loader and
 * empty-result feedback are visible, and fills the date and amount filter chips. Chip taps and
 * close icons send actions to the fragment's view model, whose next state comes back through this
 * function.
 */
package se.belleto.calritix.feature.accountmanager.account.history

import android.view.View
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.util.SoftwareKeyboardUtil
import se.belleto.calritix.feature.accountmanager.account.history.section.TransactionData
import se.belleto.calritix.feature.accountmanager.account.history.viewmodel.AmountRangeFilter
import se.belleto.calritix.feature.accountmanager.account.history.viewmodel.DateRangeFilter
import se.belleto.calritix.feature.accountmanager.account.history.viewmodel.SelectedFilter
import se.belleto.calritix.feature.accountmanager.account.history.viewmodel.TransactionHistoryEmptyState
import se.belleto.calritix.feature.accountmanager.account.history.viewmodel.TransactionHistorySearchAction
import se.belleto.calritix.feature.accountmanager.account.history.viewmodel.TransactionHistorySearchState
import se.belleto.calritix.feature.accountmanager.common.ChipText
import se.belleto.calritix.feature.accountmanager.common.formatChipDate
import se.belleto.calritix.feature.accountmanager.common.setupFilterChip
import se.belleto.calritix.ui.search.OakSearchFeedback
import se.belleto.calritix.ui.utils.OakText

internal suspend fun TransactionHistorySearchState.handleStateChange(
    transactionHistorySearchAdapter: TransactionHistoryAdapter,
    fragment: TransactionHistorySearchFragment
) {
    // While loading, the adapter keeps its current list, and only a finished state replaces it.
    if (isLoading.not()) {
        val transactions = this.transactions
        val sectionMap = this.sectionMap

        val includePending = fragment.navArgsLazy.value.includePending
        val transactionData = TransactionData(transactions, sectionMap, includePending = includePending)

        // The update runs on Dispatchers.Default in the view lifecycle scope, so it is cancelled
        // with the view. It is not awaited, so the views below are set before the list changes.
        fragment.viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Default) {
            transactionHistorySearchAdapter.updateTransaction(transactionData)
        }
    }

    // The binding is null once onDestroyView has run, and then only the adapter update above takes
    // place.
    fragment.binding?.let { binding ->
        with(binding) {
            chipClearAll.visibility = if (showClearAll) View.VISIBLE else View.GONE

            loadingIndicator.visibility = if (isLoading) View.VISIBLE else View.GONE

            dateChip.visibility = if (showDateChip) View.VISIBLE else View.GONE

            val searchFeedback = searchFeedback
            when (this@handleStateChange.emptyState) {
                TransactionHistoryEmptyState.NONE -> {
                    searchFeedback.visibility = View.GONE
                }
                TransactionHistoryEmptyState.EMPTY_TRANSACTION -> {
                    // The keyboard is hidden each time an empty-result state arrives, not only the
                    // first time.
                    fragment.view?.let { SoftwareKeyboardUtil.hideKeyboard(it) }

                    searchFeedback.apply {
                        visibility = View.VISIBLE
                        setType(OakSearchFeedback.Type.NO_RESULT)
                        setFirstLineText(OakText(R.string.ptr_search_transaction_empty_feedback_message_first_line))
                        setSecondLineText(OakText(R.string.ptr_search_transaction_empty_feedback_message_second_line))
                    }
                }
            }

            val dateChipEnabled: Boolean
            val dateChipText: String
            // Destructuring takes the filter's components in declaration order: start date, end
            // date, then the selected preset.
            val (dateFrom, dateTo, selectedFilter) = this@handleStateChange.dateFilter

            val dateFromPresent = dateFrom?.formatChipDate()
            val dateToPresent = dateTo?.formatChipDate()

            // The chip counts as enabled only when both dates format to non-null. A range with
            // only one bound leaves it disabled.
            dateChipEnabled = (dateFromPresent != null && dateToPresent != null)
            // WEEK and MONTH use fixed preset labels, and any other value shows the range text.
            // Both dates are passed as format arguments in every case, and a null date is
            // formatted by String.format as "null".
            dateChipText = fragment.getString(
                when (selectedFilter) {
                    SelectedFilter.WEEK -> R.string.ptr_search_transaction_select_last_seven_days
                    SelectedFilter.MONTH -> R.string.ptr_search_transaction_select_last_month
                    else -> R.string.ptr_search_transaction_date_range_text
                },
                dateFromPresent,
                dateToPresent
            )

            dateChip.setupFilterChip(
                toggleEnabled = dateChipEnabled,
                chipText = ChipText(
                    dateText = dateChipText,
                    dateDescription = fragment.getString(R.string.generic_date)
                ),
                onClick = {
                    fragment.viewModel.onAction(TransactionHistorySearchAction.DateChipSelected)
                },
                closeIconCallback = {
                    fragment.viewModel.onAction(TransactionHistorySearchAction.DateRangeFilterRemoved(DateRangeFilter(null, null)))
                }
            )

            val (minimumAmount, maximumAmount) = this@handleStateChange.amountFilter

            // The amount chip follows the same rule as the date chip: both bounds must be present
            // for it to be enabled.
            val amountChipEnabled = (minimumAmount != null && maximumAmount != null)

            // The raw amount values are formatted into the range string, so a missing bound
            // appears as "null".
            val amountChipText = fragment.getString(
                R.string.ptr_search_transaction_amount_range_text,
                minimumAmount,
                maximumAmount
            )

            // The amount text travels in ChipText's dateText field, and its description is the
            // generic amount label.
            binding.amountChip.setupFilterChip(
                toggleEnabled = amountChipEnabled,
                chipText = ChipText(
                    dateText = amountChipText,
                    dateDescription = fragment.getString(R.string.generic_amount)
                ),
                onClick = {
                    fragment.viewModel.onAction(TransactionHistorySearchAction.AmountChipSelected)
                },
                closeIconCallback = {
                    fragment.viewModel.onAction(
                        TransactionHistorySearchAction.AmountRangeFilterRemoved(AmountRangeFilter(null, null, null))
                    )
                }
            )
        }
    }
}
